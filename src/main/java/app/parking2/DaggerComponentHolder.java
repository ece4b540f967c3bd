package app.parking2;

import app.module.AlarmManagerHolder;
import app.module.ContextHolder;
import app.module.HistoryModule;

import dagger.internal.Preconditions;

/**
 * ComponentHolder as Dagger builds it: both holders must be given, and each injection gets the
 * analytics repository HistoryModule provides (a new one every time, nothing is scoped).
 */
public final class DaggerComponentHolder implements ComponentHolder {
  private final HistoryModule historyModule;

  private DaggerComponentHolder(HistoryModule historyModuleParam) {
    this.historyModule = historyModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(ActiveParkingSessionView instance) {
    instance.setAnalyticsRepository(historyModule.provideHistoryStore());
  }

  public static final class Builder {
    private ContextHolder contextHolder;

    private AlarmManagerHolder alarmManagerHolder;

    private Builder() {
    }

    public Builder contextHolder(ContextHolder contextHolder) {
      this.contextHolder = Preconditions.checkNotNull(contextHolder);
      return this;
    }

    public Builder alarmManagerHolder(AlarmManagerHolder alarmManagerHolder) {
      this.alarmManagerHolder = Preconditions.checkNotNull(alarmManagerHolder);
      return this;
    }

    /**
     * Fails with IllegalStateException naming the class if either holder was never given.
     */
    public ComponentHolder build() {
      Preconditions.checkBuilderRequirement(contextHolder, ContextHolder.class);
      Preconditions.checkBuilderRequirement(alarmManagerHolder, AlarmManagerHolder.class);
      return new DaggerComponentHolder(new HistoryModule());
    }
  }
}
