package ch.sbb.swisspass

/**
 * A claim that may come as one string or as an array (the JWT audience), read by
 * ArrayStringDeserializer.
 */
data class StringList(val values: List<String>)
