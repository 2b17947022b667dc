/* Stand-in for the channel SDK (sign-in and billing), which no registry serves. */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
