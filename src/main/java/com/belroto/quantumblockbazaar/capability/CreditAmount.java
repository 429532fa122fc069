package com.belroto.quantumblockbazaar.capability;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

/**
 * Fixed-point credit quantity with 1/100 resolution.
 *
 * @param units signed count of 1/100 credit units
 */
public record CreditAmount(long units) implements Comparable<CreditAmount> {
    /**
     * 100 units make one credit, so 12.34 credits is 1234 units.
     */
    public static final long UNITS_PER_CREDIT = 100L;
    public static final CreditAmount ZERO = new CreditAmount(0L);

    public static CreditAmount ofUnits(long units) {
        // Zero always returns the shared ZERO instance.
        return units == 0L ? ZERO : new CreditAmount(units);
    }

    public static CreditAmount fromCredits(double credits) {
        // NaN and infinities are rejected up front, before any BigDecimal conversion.
        if (!Double.isFinite(credits)) {
            throw new IllegalArgumentException(
                    "credits must be finite: " + credits);
        }
        // BigDecimal.valueOf uses the double's shortest decimal form. 1.005 stays 1.005 and rounds
        // to 1.01, which is 101 units.
        return fromCredits(BigDecimal.valueOf(credits));
    }

    /**
     * Converts credits to fixed-point units using half-up rounding.
     *
     * @throws IllegalArgumentException when the credit value is outside the
     *     signed long fixed-point range
     */
    public static CreditAmount fromCredits(BigDecimal credits) {
        Objects.requireNonNull(credits, "credits");
        try {
            // HALF_UP rounds halves away from zero, so -1.005 becomes -1.01.
            BigDecimal rounded = credits.setScale(2, RoundingMode.HALF_UP);
            // longValueExact throws when the unit count does not fit in a long.
            return ofUnits(rounded.unscaledValue().longValueExact());
        } catch (ArithmeticException ex) {
            throw new IllegalArgumentException(
                    "credits are outside the fixed-point range: " + credits,
                    ex);
        }
    }

    /** Converts back to a double credit value. */
    public double toCredits() {
        // Above 2^53 units the double may be inexact.
        return (double) units / UNITS_PER_CREDIT;
    }

    /** Returns an exact two-decimal credit value. */
    public BigDecimal toBigDecimal() {
        // The value is exact, so 1234 units gives 12.34.
        return BigDecimal.valueOf(units, 2);
    }

    public CreditAmount plus(CreditAmount other) {
        // Overflow throws ArithmeticException, not IllegalArgumentException.
        return ofUnits(Math.addExact(units, other.units));
    }

    public CreditAmount minus(CreditAmount other) {
        return ofUnits(Math.subtractExact(units, other.units));
    }

    @Override
    public int compareTo(CreditAmount other) {
        return Long.compare(units, other.units);
    }
}
