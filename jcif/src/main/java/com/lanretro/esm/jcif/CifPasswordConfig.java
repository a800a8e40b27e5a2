package com.lanretro.esm.jcif;

/**************************************************
 * <P><B>Headline:</B> - The CIF Password Configuration class.</P><BR>
 *
 */

public class CifPasswordConfig {

}
