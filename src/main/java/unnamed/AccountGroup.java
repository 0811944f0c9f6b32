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
}
