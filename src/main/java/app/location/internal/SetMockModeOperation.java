/*
 * Carries one mock-mode flag to the client's LocationApiClient. In s, it casts the client, applies
 * the flag through setMockMode and then reports RESULT_SUCCESS. The api argument is not stored.
 */
package app.location.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

final class SetMockModeOperation extends LocationApiOperation {
    private final boolean enabled;

    SetMockModeOperation(FusedLocationApiImpl api, com.google.android.gms.common.api.GoogleApiClient client, boolean isMocked) {
        super(client);
        this.enabled = isMocked;
    }

    /**
     * Status.RESULT_SUCCESS is reported only after setMockMode returns; a RemoteException skips it.
     */
    @Override
    protected final void s(com.google.android.gms.common.api.Api.AnyClient apiClient) throws RemoteException {
        ((LocationApiClient) apiClient).setMockMode(this.enabled);
        a(Status.RESULT_SUCCESS);
    }
}
