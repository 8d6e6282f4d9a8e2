/*
 * Choices for placing the Encyclopedia when its preferred sidebar slot is occupied.
 */
package com.lanbetro.tensuraencyclopedia.config;

public enum ConflictBehavior
{
    NEXT_AVAILABLE,
    HIDE
}
