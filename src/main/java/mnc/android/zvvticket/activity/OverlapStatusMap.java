/*
 * Declares an empty final class that has no fields, constructors or methods.
 */
package mnc.android.zvvticket.activity;

public final class OverlapStatusMap {

}
