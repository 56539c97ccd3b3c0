// Stand-in for the Fyber SDK's currency poll error; the stand-in server never sends one.
package com.fyber.currency;

public class VirtualCurrencyErrorResponse {
}
