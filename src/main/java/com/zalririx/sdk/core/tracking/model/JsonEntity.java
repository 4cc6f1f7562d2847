package com.zalririx.sdk.core.tracking.model;

/**
 * A JSON body the SDK passes on without a model of its own; Gson reads it as JsonEntityImpl.
 */
public interface JsonEntity {
}
