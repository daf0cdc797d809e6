package standin;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the push service (Firebase Cloud Messaging's servers, not reachable from the runs): registered with
 * Firebase's component discovery (manifest), it is the instance-id component that FirebaseMessaging.getToken asks
 * first, and gives this installation its push token (made once, kept in the app's "standin.push" preferences).
 * Messages are handed to the app's FirebaseMessagingService as the platform does (see the tests).
 */
public final class PushServiceRegistrar implements ComponentRegistrar {
    @Override
    public List<Component<?>> getComponents() {
        return Collections.singletonList(Component.builder(FirebaseInstanceIdInternal.class)
                .add(Dependency.required(Context.class))
                .factory(container -> new PushService(container.get(Context.class)))
                .build());
    }

    private static final class PushService implements FirebaseInstanceIdInternal {
        private final SharedPreferences store;

        PushService(Context context) {
            store = context.getSharedPreferences("standin.push", Context.MODE_PRIVATE);
        }

        @Override
        public synchronized String getId() {
            if (!store.contains("id")) store.edit().putString("id", UUID.randomUUID().toString()).commit();
            return store.getString("id", "");
        }

        @Override
        public String getToken() {
            return "push-" + getId();
        }

        @Override
        public Task<String> getTokenTask() {
            return Tasks.forResult(getToken());
        }

        @Override
        public void deleteToken(String senderId, String scope) {
            store.edit().remove("id").commit();
        }

        @Override
        public void addNewTokenListener(NewTokenListener listener) {
        }
    }
}
