/*
 * Builds text by filling {key} placeholders in a template taken from a string or a string
 * resource. Each add call fills one key and returns the same object, so calls chain. getResult
 * returns the working builder itself, so later add calls still change it.
 */
package com.velrotor.reader.base.utils;

import com.velrotor.reader.Application;

/**
 * Fills the {KEY} placeholders of a template.
 */
public class Replace {

    private final StringBuilder result;

    private Replace(String template) {
        result = new StringBuilder(template);
    }

    public static Replace from(String template) {
        return new Replace(template);
    }

    public static Replace fromResource(int resourceId) {
        return from(Application.getVR().getString(resourceId));
    }

    /**
     * Replaces every {key} with the value.
     */
    public Replace add(String key, String value) {
        String placeholder = "{" + key + "}";
        // The search resumes after the inserted value, so a value that holds the placeholder is
        // not expanded again. Example: add("N", "{N}") on "{N}{N}" replaces at 0, searches from 3,
        // replaces at 3, searches from 6 and stops.
        for (int i = result.indexOf(placeholder); i >= 0; i = result.indexOf(placeholder, i + value.length())) {
            result.replace(i, i + placeholder.length(), value);
        }
        return this;
    }

    public CharSequence getResult() {
        return result;
    }
}
