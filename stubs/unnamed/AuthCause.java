/*
 * Stand-in for a sign-in SDK's error cause (a sign-in service: not rebuilt).
 */
package unnamed;

public class AuthCause {
}
