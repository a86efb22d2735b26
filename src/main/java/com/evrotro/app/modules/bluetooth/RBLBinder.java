/*
 * Binder handing bound clients the RBLService it was built with.
 */
package com.evrotro.app.modules.bluetooth;

import android.os.Binder;

public class RBLBinder extends Binder {
  final RBLService service;

  public RBLBinder(RBLService service) {
    this.service = service;
  }
}
