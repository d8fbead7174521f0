/*
 * Named analytics event with optional sticker details. The one-argument constructor leaves
 * properties null.
 */
package com.fendavan.rokostickers.analytics;

public class Event {
    public String name;
    public Property properties;

    public Event(String name) {
        this.name = name;
    }

    public Event(String name, Property property) {
        this.name = name;
        this.properties = property;
    }
}
