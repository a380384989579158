// Stand-in for pjsip's pjsua2 binding, which can't be had here: only what the engine calls.
package org.pjsip.pjsua2;

/** No native library to start: the stand-in server answers in its place. */
public class Endpoint {
    public void libCreate() throws Exception {
    }

    public void libInit(EpConfig prmEpConfig) throws Exception {
    }

    public int transportCreate(pjsip_transport_type_e type, TransportConfig cfg) throws Exception {
        // Always id 0, where pjsua2 numbers each new transport.
        return 0;
    }

    public void libStart() throws Exception {
    }
}
