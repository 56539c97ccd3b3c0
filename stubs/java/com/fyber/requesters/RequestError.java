// Stand-in for the Fyber SDK's request error; the stand-in never reports one.
package com.fyber.requesters;

public class RequestError {
}
