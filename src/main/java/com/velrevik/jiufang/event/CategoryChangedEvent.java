/*
 * Empty marker event announcing a category change; it carries no data.
 */
package com.velrevik.jiufang.event;

public class CategoryChangedEvent {
}
