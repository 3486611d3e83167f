package com.calrovel.live.view;

/**
 * The prompt that asks for real-name authentication before link mic: the app's common prompt
 * (title, message, coloured confirm button, optional cancel) under its own name.
 */
public class AuthDialog extends CommDialog {
}
