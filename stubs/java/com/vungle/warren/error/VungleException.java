// Stand-in for the Vungle ad SDK's error type.
package com.vungle.warren.error;

public class VungleException extends Exception {
}
