/*
 * Wraps fragment transactions: replacing or adding into the activity's main container, or adding
 * into any container with an optional back stack entry. commit is asynchronous, so the fragment is
 * not yet attached when a method returns, and commit throws if the activity has already saved its
 * state.
 */
package com.galmetra.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galmetra.bwguesssong.R;

/**
 * Puts fragments into an activity's R.id.fragment_container (layout activity_main) or into a
 * given container. Fragments added to an activity are tagged with their simple class name, which
 * is how the host activities find them again.
 */
public class FragmentUtils {

    public static void replaceFragment(FragmentActivity activity, Fragment fragment) {
        // Replace removes every fragment currently in the container before adding this one. It is
        // not put on the back stack, so Back does not bring the removed fragments back.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    public static void addFragment(FragmentActivity activity, Fragment fragment) {
        // Not put on the back stack. The class name is the tag, so two instances of one class
        // share a tag, and a lookup by that tag finds only one of them.
        addFragment(activity.getSupportFragmentManager(), fragment, R.id.fragment_container, false,
                fragment.getClass().getSimpleName());
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = manager.beginTransaction().add(containerId, fragment, tag);
        if (addToBackStack) {
            // The tag also names the back stack entry, so popBackStack with that name can return
            // to it.
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }
}
