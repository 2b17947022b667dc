/* Stand-in for the channel SDK (sign-in and billing), which no registry serves. */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
}
