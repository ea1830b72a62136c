/*
 * Stand-in for libmsaoaidsec.so, the native library of the MSA device-id SDK that OAIDUtil loads
 * with System.loadLibrary("msaoaidsec"). The Java stand-in (MdidSdkHelper) needs no native code,
 * so this library exports nothing; it only has to exist so that the load succeeds.
 * The build compiles it with gcc into target/native/libmsaoaidsec.so.
 */
