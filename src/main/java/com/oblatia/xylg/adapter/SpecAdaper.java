package com.oblatia.xylg.adapter;

/**
 * Adapter type of the spec dialog's adapter field. The dialog builds its spec rows itself and
 * never sets the field, so the type has no members.
 */
public class SpecAdaper {

}
