// Stand-in for the security guard SDK: its emulator check.
package com.alibaba.wireless.security.open.simulatordetect;

public interface ISimulatorDetectComponent {
    boolean isSimulator();
}
