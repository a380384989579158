// Stand-in for pjsip's pjsua2 binding, which can't be had here: only what the engine calls.
package org.pjsip.pjsua2;

/**
 * Carries no SipEvent, unlike pjsua2's.
 */
public class OnCallStateParam {
}
