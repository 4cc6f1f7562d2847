package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import common.util.TickerLogger;

public final class zak extends TickerLogger<Object, Drawable> {
  public zak() {
    super(10);
  }
}
