/*
 * Lists genders, each paired with a one-character code returned by getValue.
 */
package com.scoreloop.client.android.core.model;

public enum Gender {
    FEMALE("f"), MALE("m"), UNKNOWN("?");

    private String value;

    Gender(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
