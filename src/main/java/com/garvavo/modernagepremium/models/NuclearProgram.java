/*
 * Keeps a country's nuclear programme status and missile count as BigDecimal values that start at
 * zero. Both are saved in one UPDATE keyed by the country id.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.interfaces.Savable;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * One row of NUCLEAR_PROGRAM: a country's progress of its nuclear programme and its number of
 * missiles (MBR).
 */
public class NuclearProgram implements Savable {

    private int countryId;
    private BigDecimal nuclearProgramStatus = BigDecimal.ZERO;
    private BigDecimal mbr = BigDecimal.ZERO;

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public BigDecimal getNuclearProgramStatus() {
        return nuclearProgramStatus;
    }

    public void setNuclearProgramStatus(BigDecimal nuclearProgramStatus) {
        this.nuclearProgramStatus = nuclearProgramStatus;
    }

    public BigDecimal getMbr() {
        return mbr;
    }

    public void setMbr(BigDecimal mbr) {
        this.mbr = mbr;
    }

    @Override
    public String getUpdateString() {
        // Both values are written in quotes as BigDecimal toString text, which can use exponent
        // form such as 1E+3 for some scales. A null value is written as 'null'.
        return String.format(Locale.US, "UPDATE NUCLEAR_PROGRAM SET NUCLEAR_PROGRAM_STATUS = '%s', MBR = '%s' WHERE COUNTRY_ID = %d",
                nuclearProgramStatus, mbr, countryId);
    }
}
