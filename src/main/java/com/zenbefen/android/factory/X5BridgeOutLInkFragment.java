/*
 * Stand-in: the X5 web engine and its JS bridge cannot be had here; the system web view of
 * OutLinkFragment loads the link instead.
 */
package com.zenbefen.android.factory;

/**
 * 外链栏目 of any host but kdt.im.
 */
public class X5BridgeOutLInkFragment extends OutLinkFragment {
}
