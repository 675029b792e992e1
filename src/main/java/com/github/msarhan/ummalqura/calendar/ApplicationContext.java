/*
 * Holds one process-wide Application reference, stored by setApplication and returned by
 * applicationContext; it stays null until set.
 */
package com.github.msarhan.ummalqura.calendar;

import android.app.Application;

public class ApplicationContext {

  private static Application application;

  public static void setApplication(Application application) {
    ApplicationContext.application = application;
  }

  public static Application applicationContext() {
    return application;
  }
}
