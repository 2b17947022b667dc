/* Stand-in for the channel SDK (sign-in and billing), which no registry serves. */
package cn.gundam.sdk.shell.even;

/** Its @Subscribe methods receive the channel's events. */
public abstract class SDKEventReceiver {
}
