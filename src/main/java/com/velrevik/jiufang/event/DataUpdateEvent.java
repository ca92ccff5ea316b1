/*
 * Empty base type for data-update events such as CategoryUpdateEvent.
 */
package com.velrevik.jiufang.event;

public class DataUpdateEvent {
}
