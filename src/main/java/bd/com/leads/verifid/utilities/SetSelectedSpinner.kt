/*
 * Selects the row of an Android Spinner that matches a stored value, with one linear scan per
 * model type. Each method reads rows by position from 0, calls setSelection on the first match and
 * stops, so a value with no match leaves the current selection as it was. Zero or empty input
 * skips the scan entirely. Every exception is caught and discarded, including a ClassCastException
 * when the adapter holds other item types, and the selection then stays unchanged from that row
 * on.
 */
package bd.com.leads.verifid.utilities

import android.text.TextUtils
import android.widget.Spinner
import bd.com.leads.verifid.models.BankBranch
import bd.com.leads.verifid.models.District
import bd.com.leads.verifid.models.Division
import bd.com.leads.verifid.models.Gender
import bd.com.leads.verifid.models.MonthlyInstallment
import bd.com.leads.verifid.models.Profession
import bd.com.leads.verifid.models.Relationship
import bd.com.leads.verifid.models.Tenor
import bd.com.leads.verifid.models.Thana

object SetSelectedSpinner {
    /**
     * Each row is checked as an item first, then as a position. With items 5,6,7,8,3 and value 3,
     * position 3 is reached before the item at position 4, so the row holding 8 is selected. The
     * item test succeeds only for rows holding a boxed Int equal to value. A negative or too-large
     * value with no matching item selects nothing.
     */
    fun selectValue(spinner: Spinner, value: Int) {
        try {
            // Because zero is excluded, position 0 can never be chosen through the position
            // fallback.
            if (value != 0) {
                var i: Int = 0
                val size: Int = spinner.count
                while (i < size) {
                    if (spinner.getItemAtPosition(i) == value) {
                        spinner.setSelection(i)
                        break
                    }
                    // Falls back to treating the value as a position
                    if (i == value) {
                        spinner.setSelection(i)
                        break
                    }
                    ++i
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Same scan for a Long value. value.toString().toInt() throws NumberFormatException once value
     * leaves the Int range, and the catch then ends the scan after row 0, even if a later row
     * holds the value.
     */
    fun selectValueLong(spinner: Spinner, value: Long) {
        try {
            if (value != 0L) {
                var i: Int = 0
                val size: Int = spinner.count
                while (i < size) {
                    if (spinner.getItemAtPosition(i) == value) {
                        spinner.setSelection(i)
                        break
                    }
                    if (i == value.toString().toInt()) {
                        spinner.setSelection(i)
                        break
                    }
                    ++i
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Each row is cast to BankBranch and matched on id before name. If the value equals one row's
     * name and another row's id, whichever row comes first is selected.
     */
    fun selectValueStringBankBranch(spinner: Spinner, value: String) {
        try {
            if (!TextUtils.isEmpty(value)) {
                var i: Int = 0
                val size: Int = spinner.count
                while (i < size) {
                    val item = spinner.getItemAtPosition(i) as BankBranch
                    if (item.id == value) {
                        spinner.setSelection(i)
                        break
                    }
                    if (item.name == value) {
                        spinner.setSelection(i)
                        break
                    }
                    ++i
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Only id is compared, and rows with a null id are skipped; if a row fails the Division cast,
     * the scan ends there with no change.
     */
    fun selectValueStringDivision(spinner: Spinner, value: Long) {
        if (value != 0L) {
            try {
                var i: Int = 0
                val size: Int = spinner.count
                while (i < size) {
                    val item = spinner.getItemAtPosition(i) as Division
                    val id: Long? = item.id
                    if (id != null) {
                        if (id == value) {
                            spinner.setSelection(i)
                            break
                        }
                    }
                    ++i
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Same id-only scan as for Division, over District rows.
     */
    fun selectValueStringDistrict(spinner: Spinner, value: Long) {
        if (value != 0L) {
            try {
                var i: Int = 0
                val size: Int = spinner.count
                while (i < size) {
                    val item = spinner.getItemAtPosition(i) as District
                    val id: Long? = item.id
                    if (id != null) {
                        if (id == value) {
                            spinner.setSelection(i)
                            break
                        }
                    }
                    ++i
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Same id-only scan, over Thana rows.
     */
    fun selectValueStringThana(spinner: Spinner, value: Long) {
        if (value != 0L) {
            try {
                var i: Int = 0
                val size: Int = spinner.count
                while (i < size) {
                    val item = spinner.getItemAtPosition(i) as Thana
                    val id: Long? = item.id
                    if (id != null) {
                        if (id == value) {
                            spinner.setSelection(i)
                            break
                        }
                    }
                    ++i
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Matches id before name in each row, as for BankBranch.
     */
    fun selectValueStringGender(spinner: Spinner, value: String) {
        try {
            if (!TextUtils.isEmpty(value)) {
                var i: Int = 0
                val size: Int = spinner.count
                while (i < size) {
                    val item = spinner.getItemAtPosition(i) as Gender
                    if (item.id == value) {
                        spinner.setSelection(i)
                        break
                    }
                    if (item.name == value) {
                        spinner.setSelection(i)
                        break
                    }
                    ++i
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Same id-then-name scan, over Tenor rows.
     */
    fun selectValueStringTenor(spinner: Spinner, value: String) {
        try {
            if (!TextUtils.isEmpty(value)) {
                var i: Int = 0
                val size: Int = spinner.count
                while (i < size) {
                    val item = spinner.getItemAtPosition(i) as Tenor
                    if (item.id == value) {
                        spinner.setSelection(i)
                        break
                    }
                    if (item.name == value) {
                        spinner.setSelection(i)
                        break
                    }
                    ++i
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Same id-then-name scan, over MonthlyInstallment rows.
     */
    fun selectValueStringMonthlyInstallment(spinner: Spinner, value: String) {
        try {
            if (!TextUtils.isEmpty(value)) {
                var i: Int = 0
                val size: Int = spinner.count
                while (i < size) {
                    val item = spinner.getItemAtPosition(i) as MonthlyInstallment
                    if (item.id == value) {
                        spinner.setSelection(i)
                        break
                    }
                    if (item.name == value) {
                        spinner.setSelection(i)
                        break
                    }
                    ++i
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Unlike the id-first methods, name is tested before id within each row, though the first
     * matching row still wins.
     */
    fun selectValueStringRelation(spinner: Spinner, value: String) {
        try {
            if (!TextUtils.isEmpty(value)) {
                var i: Int = 0
                val size: Int = spinner.count
                while (i < size) {
                    val item = spinner.getItemAtPosition(i) as Relationship
                    if (item.name == value) {
                        spinner.setSelection(i)
                        break
                    }
                    if (item.id == value) {
                        spinner.setSelection(i)
                        break
                    }
                    ++i
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Name-before-id scan, as for Relationship, over Profession rows.
     */
    fun selectValueStringProfession(spinner: Spinner, value: String) {
        try {
            if (!TextUtils.isEmpty(value)) {
                var i: Int = 0
                val size: Int = spinner.count
                while (i < size) {
                    val item = spinner.getItemAtPosition(i) as Profession
                    if (item.name == value) {
                        spinner.setSelection(i)
                        break
                    }
                    if (item.id == value) {
                        spinner.setSelection(i)
                        break
                    }
                    ++i
                }
            }
        } catch (e: Exception) {
        }
    }
}
