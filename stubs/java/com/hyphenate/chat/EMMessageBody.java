// Stand-in for the Hyphenate IM SDK's message body base class.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
