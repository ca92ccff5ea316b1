/*
 * Empty DataUpdateEvent subtype that signals updated category data.
 */
package com.velrevik.jiufang.event;

public class CategoryUpdateEvent extends DataUpdateEvent {
}
