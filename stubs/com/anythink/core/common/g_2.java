// Stand-in for AnyThink/TopOn internal com.anythink.core.common.g (obfuscated): base of a placement manager's request params.
package com.anythink.core.common;

public class g_2 {
}
