/*
 * Holds one verbund's numeric id, name and zone numbers as a plain mutable Serializable bean.
 * getZones hands back the stored list itself, not a copy, so changes to that list reach this
 * object.
 */
package ch.quaberen.mobile.android.sdk.masterdata.model;

import java.io.Serializable;
import java.util.List;

/**
 * Model object for the verbund details.
 */
@SuppressWarnings({"PMD.BooleanGetMethodName", "PMD.ShortMethodName"})
public class Verbund implements Serializable {

  private int id;
  private List<Integer> zones;
  private String name;

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public List<Integer> getZones() {
    return zones;
  }

  public void setId(final int id) {
    this.id = id;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void setZones(final List<Integer> zones) {
    this.zones = zones;
  }
}
