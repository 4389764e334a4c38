package com.atlassian.event.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stands in for the host's API: marks a listener method.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface EventListener {
}
