package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A group of accounts: the accounts can be linked to each other. */
public class AccountGroup extends Base {

    private final List<Base> accounts = new ArrayList<>();

    public AccountGroup(String id, String name) {
        super(id, name);
    }

    /** The accounts of the group. */
    public List<Base> getAccounts() {
        return accounts;
    }

    /** Adds an account to the group (the account belongs to it from then on). */
    public Account addAccount(String id, String name, Account.Kind kind) {
        Account account = new Account(id, name, kind, this);
        accounts.add(account);
        return account;
    }
}
