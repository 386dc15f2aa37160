/*
 * When Firebase refreshes the instance-ID token, the new token is requested and then not used.
 */
package cyrabex.dv.ae.androidApp.activities;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId.getInstance().getToken();
    }
}
