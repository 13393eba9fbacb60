/*
 * Callback through which a hosting screen forwards an operation code and an optional bundle to its
 * content.
 */
package com.galmetra.listener;

import android.os.Bundle;

/**
 * Receives an operation from the hosting screen; code 5 is the back key.
 */
public interface OperatListener {
    void operate(int code, Bundle bundle);
}
