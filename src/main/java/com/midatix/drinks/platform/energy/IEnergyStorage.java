/*
 * Declares an energy buffer whose receive and extract calls each take a limit and a simulate flag.
 */
package com.midatix.drinks.platform.energy;

public interface IEnergyStorage {
    int receiveEnergy(int maxReceive, boolean simulate);
    int extractEnergy(int maxExtract, boolean simulate);
    int getEnergyStored();
    int getMaxEnergyStored();
    boolean canExtract();
    boolean canReceive();
}
