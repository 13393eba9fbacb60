/*
 * Holds a process-wide registry of authorizers, one per pair of class and app id, made by
 * reflection on first request. All lookups go through the synchronized getInstance. Nothing here
 * removes an entry, so an instance, with its listeners, lives as long as the process.
 */
package com.galmetra.share;

import com.galmetra.share.listener.AuthListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one authorizer per platform class and app id, so the screen that starts an authorization
 * and the one that receives the platform's answer reach the same instance.
 */
public class AuthorizeManager {

    private static final AuthorizeManager instance = new AuthorizeManager();
    /**
     * Keys are the class name, a slash and the app id, so two app ids of one platform get separate
     * instances.
     */
    private final Map<String, BaseAuthorize> authorizes = new HashMap<>();

    public static AuthorizeManager get() {
        return instance;
    }

    public Object getInstance(Class<? extends BaseAuthorize> cls, String appId) {
        return getInstance(cls, appId, true);
    }

    /**
     * Returns the authorizer of this class and app id; a missing one is made (with the app id as
     * its only argument) when create is true, otherwise null.
     */
    public synchronized Object getInstance(Class<? extends BaseAuthorize> cls, String appId, boolean create) {
        String key = cls.getName() + "/" + appId;
        BaseAuthorize authorize = authorizes.get(key);
        if (authorize == null && create) {
            try {
                // Needs a public constructor taking one String; a missing or throwing constructor
                // surfaces as IllegalArgumentException naming the class.
                authorize = cls.getConstructor(String.class).newInstance(appId);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(cls.getName(), e);
            }
            // Stored only after construction succeeds, so a failed attempt leaves no entry and the
            // next call tries again.
            authorizes.put(key, authorize);
        }
        return authorize;
    }

    /**
     * Creates the authorizer if it is absent, then replaces whatever listener it held; the cast
     * holds because only BaseAuthorize subclasses are stored.
     */
    public void setAuthListener(Class<? extends BaseAuthorize> cls, String appId, AuthListener listener) {
        ((BaseAuthorize) getInstance(cls, appId)).setAuthListener(listener);
    }
}
