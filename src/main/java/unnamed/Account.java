package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An account of a group: a named, typed entry with a status and named values, linked to other
 * accounts of its group. A link goes one way; the linked account keeps the accounts that link
 * to it as its back links.
 */
public class Account extends Base {

    /** The kinds of accounts. */
    public enum Kind {
        ASSET, LIABILITY, INCOME, EXPENSE;

        /** The kind as shown to the user. */
        public String getDisplayName() {
            return Messages.get("account." + name().toLowerCase());
        }
    }

    private final Kind kind;
    private final AccountGroup group;
    private String status = "";
    private final Map<String, String> values = new LinkedHashMap<>();
    private final List<Base> links = new ArrayList<>();
    private final List<Account> backlinks = new ArrayList<>();

    Account(String id, String name, Kind kind, AccountGroup group) {
        super(id, name);
        this.kind = kind;
        this.group = group;
    }

    /** The group the account belongs to. */
    public Base getGroup() {
        return group;
    }

    /** The group the account belongs to (its owner). */
    public Base getOwner() {
        return group;
    }

    public Kind getType() {
        return kind;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status == null ? "" : status;
    }

    /** The value stored under the key, or null. */
    public String getValue(String key) {
        return values.get(key);
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    /** The value stored under the key as shown to the user: numbers with two decimals. */
    public String getDisplayValue(String key) {
        String value = values.get(key);
        if (value == null) {
            return "";
        }
        try {
            return String.format("%.2f", Double.parseDouble(value));
        } catch (NumberFormatException notNumber) {
            return value;
        }
    }

    /** The accounts this one links to. */
    public List<Base> getLinkedAccounts() {
        return links;
    }

    /** Links this account to another (once). */
    public void addLink(Account other) {
        if (other != null && other != this && !links.contains(other)) {
            links.add(other);
        }
    }

    /** The accounts that link to this one. */
    public List<Account> getBacklinks() {
        return backlinks;
    }
}
