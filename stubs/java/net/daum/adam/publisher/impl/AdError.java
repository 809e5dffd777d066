package net.daum.adam.publisher.impl;

/**
 * Stand-in for the Daum AdAM ad SDK's AdError: the type handed to
 * AdView.OnAdFailedListener. The stand-in AdView never fails, so none is made.
 */
public class AdError {
}
