/*
 * Holds a billing response code and a readable message that the constructor builds once, using
 * IabHelper.getResponseDesc.
 */
package com.evrafen.noteme.v2.billing;

// Represents the result of an in-app billing operation.
// A result is composed of a response code (an integer) and possibly a
// message (String). You can get the message by calling
// {@link getMessage()}.
public class IabResult {
  int mResponse;
  String mMessage;

  public IabResult(int response, String message) {
    mResponse = response;
    // A null or whitespace-only message becomes the code's description alone; any other message
    // gets it appended as "msg (response: desc)".
    if (message == null || message.trim().length() == 0) {
      mMessage = IabHelper.getResponseDesc(response);
    } else {
      mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
    }
  }

  public String getMessage() {
    return mMessage;
  }

  @Override
  public String toString() {
    return "IabResult: " + getMessage();
  }
}
