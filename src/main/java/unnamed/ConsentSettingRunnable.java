/*
 * Applies a consent setting on the measurement worker thread. It parses the request's consent
 * string and stores it for the request's package, then calls applyConsentChange only when the new
 * consent supersedes the one stored before.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzp;

public final class ConsentSettingRunnable implements Runnable {
  public final zzp request;
  public final MeasurementClient owner;

  public ConsentSettingRunnable(MeasurementClient owner, zzp request) {
    this.owner = owner;
    this.request = request;
  }

  @Override
  public final void run() {
    this.owner.engine.ensureInitialized();
    MeasurementEngine engine = this.owner.engine;
    zzp request = this.request;
    engine.getScheduler().checkOnWorkerThread();
    engine.checkInitialized();
    Checks.checkNotEmpty(request.e);
    ConsentSettings consent = ConsentSettings.fromString(request.z);
    // The stored value is read before setConsent overwrites it, so supersedes compares the new
    // consent against the old one.
    ConsentSettings storedConsent = engine.getConsent(request.e);
    engine.getLogger().debug.log("Setting consent, package, consent", request.e, consent);
    engine.setConsent(request.e, consent);
    if (consent.supersedes(storedConsent)) {
      engine.applyConsentChange(request);
    }

  }
}
