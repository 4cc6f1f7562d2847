package com.zalririx.sdk.core.tracking.model;

/**
 * The class Gson builds for a JsonEntity.
 */
public class JsonEntityImpl implements JsonEntity {
}
