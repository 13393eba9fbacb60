/*
 * Asks for runtime permissions through a retained, headless RequestFragment under the host
 * fragment and emits each answer as a Permission. request keeps one pending PublishSubject per
 * name in that fragment, and onRequestPermissionsResult answers, completes and removes it. The
 * host must be attached when the Observable is subscribed, since both the permission check and the
 * child fragment need it.
 */
package com.galmetra.control.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Runtime permission requests as an Observable. Requests go through a hidden child fragment of
 * the given fragment, which receives the system's answer.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    /**
     * Its context is used for the checks and its child manager holds the request fragment.
     */
    private final Fragment host;

    public RxPermissions(Fragment fragment) {
        this.host = fragment;
    }

    /**
     * One Permission per name, in the order given; names already granted are answered at once
     * without asking.
     */
    public Observable<Permission> requestEach(String... permissions) {
        // defer runs the checks and the system request at subscribe time, once per subscription,
        // not when requestEach is called.
        return Observable.defer(() -> request(permissions));
    }

    private Observable<Permission> request(String... permissions) {
        // Fetched first so subjects still pending from an earlier request are found.
        RequestFragment fragment = getRequestFragment();
        List<Observable<Permission>> results = new ArrayList<>();
        List<String> toRequest = new ArrayList<>();
        for (String permission : permissions) {
            // With camera granted and location not, camera yields Permission(name, true, false) at
            // once and only location is asked.
            if (ContextCompat.checkSelfPermission(host.requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                results.add(Observable.just(new Permission(permission, true, false)));
                continue;
            }
            // A name already waiting for an answer reuses its subject, so it is not asked twice
            // and both requests get the same answer.
            PublishSubject<Permission> subject = fragment.subjects.get(permission);
            if (subject == null) {
                subject = PublishSubject.create();
                fragment.subjects.put(permission, subject);
                toRequest.add(permission);
            }
            results.add(subject);
        }
        if (!toRequest.isEmpty()) {
            // One system request covers all new names; nothing is asked when every name was
            // granted or already pending.
            fragment.requestPermissions(toRequest.toArray(new String[0]), REQUEST_CODE);
        }
        // concat keeps the order of the names given and completes after the last one is answered.
        return Observable.concat(Observable.fromIterable(results));
    }

    private RequestFragment getRequestFragment() {
        FragmentManager manager = host.getChildFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitNow attaches the fragment before requestPermissions is called on it, which
            // needs an attached fragment; it throws if the host has already saved its state.
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    public static class RequestFragment extends Fragment {
        /**
         * Pending answers keyed by permission name; an entry lives until the system answers for
         * that name.
         */
        final Map<String, PublishSubject<Permission>> subjects = new HashMap<>();

        public RequestFragment() {
            // Retained so the pending subjects survive a configuration change while the system
            // dialog is shown.
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Answers to any other request code are not for this class.
            if (requestCode != REQUEST_CODE) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                // Removing the subject lets a later request for the same name ask again.
                PublishSubject<Permission> subject = subjects.remove(permissions[i]);
                if (subject != null) {
                    // An empty grantResults, as when the request is interrupted, counts as denied.
                    boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    subject.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
                    // Completing lets concat move on to the next name.
                    subject.onComplete();
                }
            }
        }
    }
}
