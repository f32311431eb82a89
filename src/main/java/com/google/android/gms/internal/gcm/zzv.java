/*
 * Forwards both throwables given to zzd to ErrorReporter.addSuppressed.
 */
package com.google.android.gms.internal.gcm;

import unnamed.ErrorReporter;

final class zzv extends zzr {
  @Override
  public final void zzd(Throwable t1, Throwable t2) {
    ErrorReporter.addSuppressed(t1, t2);
  }
}
