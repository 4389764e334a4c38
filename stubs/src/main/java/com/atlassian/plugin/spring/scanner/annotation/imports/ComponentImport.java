package com.atlassian.plugin.spring.scanner.annotation.imports;

/**
 * Stands in for the host's API: marks a parameter that the host fills.
 */
public @interface ComponentImport {
}
