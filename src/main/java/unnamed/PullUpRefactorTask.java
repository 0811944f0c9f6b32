/*
 * Runs a pull-up refactor over a type tree. process sets a static option on RefactorContext, gets
 * a loaded context from prepareProject and may strip a shared name prefix from the root's
 * children. It then wraps the tree in a Bone and passes it to a RefactorExecutor for the target in
 * FileFormat.RVM. If a sibling backup file exists, prepareProject points the builder at it, loads
 * its hierarchy with AttributeLoadTask, finds the node with the same name through findNode, and
 * copies access and children into the current tree through mergeNodes. It then starts the context
 * on a single-thread executor and waits. STRINGS, built in the static initializer, supplies
 * message text and TAG.
 */
package unnamed;

import annotations.Nullable;
import annotations.NonNull;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import lombok.SneakyThrows;
import org.apache.commons.io.FilenameUtils;

public class PullUpRefactorTask extends BaseRefactorTask {
    private static final String TAG;

    @Override
    public void setSource(ColorPalette source) {
        this.source = source;
    }

    /**
     * Handed to every context that createContext builds, so progress reports go here unless a
     * caller replaces it.
     */
    private BiConsumer<Long, Long> progressListener = ProgressListeners.DEFAULT;
    private long startTime;
    private long lastTime;

    public PullUpRefactorTask(Builder builder) {
        super(builder);
    }

    /**
     * Static entry point that runs process on a new task and copies the task's outcome into the
     * builder. Callers read status from the builder and get the Bone as the return value, which is
     * null when preparation failed.
     */
    public static Bone execute(Builder builder) {
        PullUpRefactorTask task = new PullUpRefactorTask(builder);

        Bone bone = task.process();

        builder.setOutcome(task.getOutcome(), task.getOutcomeDetail());

        return bone;
    }

    @Override
    public Bone process() {
        String b = OptionResolver.resolve(RefactorOption.PULL_UP_ONLY_CHILD.name());

        // The static flag is set true only when the resolved option equals this table entry; any
        // other value, including null, leaves it false.
        RefactorContext.pullUpOnlyChild = STRINGS[26].equals(b);

        Checks[] checks = RefactorContext.getChecks();

        RefactorContext context = prepareProject();
        if (context == null) {
            return null;
        }

        TypeNode root = context.getRoot();
        if (root == null) {
            return null;
        }

        if (expandAll) {
            root.setExpanded(true);
        }

        // Takes each child name up to its last separator as a prefix. If every child shares that
        // prefix, ignoring case, the root takes the prefix as its name and each child drops it
        // plus one separator character. With a 3-character prefix, each child name loses its first
        // 4 characters.
        if (RefactorContext.stripCommonPrefix) {
            Log.LOGGER.debug(STRINGS[29]);

            String rootPrefix = null;
            boolean commonRoot = true;

            if (root.getChildren() != null) {
                for (TypeNode child : root.getChildren()) {
                    if (!child.getName().contains("")) {
                        commonRoot = false;
                        if (checks != null) {
                            break;
                        }
                    }

                    String prefix = child.getName().substring(0, child.getName().lastIndexOf(""));
                    if (rootPrefix == null) {
                        rootPrefix = prefix;
                        if (checks != null) {
                            continue;
                        }
                    }

                    if (!rootPrefix.equalsIgnoreCase(prefix)) {
                        commonRoot = false;
                        if (checks != null) {
                            break;
                        }
                    }
                }

                // Renaming happens only when a prefix was found and no child broke the match.
                if (commonRoot && rootPrefix != null) {
                    root.setName(rootPrefix);

                    for (TypeNode child : root.getChildren()) {
                        child.setName(child.getName().substring(rootPrefix.length() + 1));
                    }
                }
            }
        }

        final Builder bb = getBuilder();

        boolean isKeepDup = bb.isKeepDup();
        boolean isInsertDupPos = bb.isInsertDupPos();
        boolean isIgnoreVersion = bb.isIgnoreVersion();
        ItemRef ip = bb.getItemRef();
        // This Bone wraps the root with the builder's settings, and the same object is returned
        // after the executor has used it.
        final Bone abstractResourceExtractor = createBone(getBuilder().getProjectName(), root, ip, bb.getScope(), isKeepDup, isInsertDupPos, getBuilder().getMode(), context.typeInfo, isIgnoreVersion, bb.getEncoding());

        // In explicit-only mode, every bone that is not explicit is unflagged before the executor
        // sees the tree.
        if (bb.getOptions().isExplicitOnly()) {
            abstractResourceExtractor.forEach((Consumer<Bone>) bone -> {
                if (!bone.isExplicit())
                    bone.setFlagged(false);
            });
        }

        RefactorExecutor executor = new RefactorExecutor(
                abstractResourceExtractor,
                getTarget(),
                FileFormat.RVM,
                isKeepDup,
                isInsertDupPos,
                true,
                bb.getFilter(),
                bb.getConfig(),
                ip,
                null,
                bb.getExclusions(),
                isIgnoreVersion,
                null,
                true,
                null,
                null,
                bb.getListener());

        // run is called before the Bone is returned to the caller.
        executor.run();

        return abstractResourceExtractor;
    }

    /**
     * Returns null when the context fails to load or the root has no children; otherwise it
     * returns the loaded context after awaitResult.
     */
    public RefactorContext prepareProject() {
        RefactorContext context = createContext();

        Checks[] checks = RefactorContext.getChecks();

        if (context == null) {
            return null;
        }

        TypeNode root = context.getRoot();

        if (root == null || CollectionUtil.isEmpty(root.getChildren())) {
            return null;
        }

        // The lookup key is the root itself when it has several children, and otherwise its only
        // child. Its name is what gets matched in the backup hierarchy.
        TypeNode children = root;

        if (root.getChildren().size() > 1) {
            children = root;
        } else {
            children = (TypeNode) root.getChildren().get(0);
        }

        File file = backupFile();
        if (file.exists()) {
            log(LogLevel.INFO.label(), Messages.format(STRINGS[18]) + file.toString());

            if (Environment.getInstance().getLocation() != null) {
                log(LogLevel.INFO.label(), Messages.format(STRINGS[4]) + Environment.getInstance().getLocation());

                if (checks == null) {
                    log(LogLevel.INFO.label(), Messages.format(STRINGS[19]));
                }
            } else {
                log(LogLevel.INFO.label(), Messages.format(STRINGS[19]));
            }

            // The builder's file is saved here so that AttributeLoadTask reads the backup, and the
            // saved file is set back after the merge.
            File current = getBuilder().getFile();

            getBuilder().setFile(file);

            AnalysisResult result = new AttributeLoadTask(getBuilder()).buildTree();

            if (result.getHierarchy() == null) {
                log(LogLevel.INFO.label(), Messages.format(STRINGS[15]));
                return context;
            }

            final TypeHierarchy jarTree = result.getHierarchy();

            String name = children.getName();

            // Finds the first node in the backup hierarchy whose name equals the key exactly.
            TypeNode node = findNode(jarTree, val -> val != null && name.equals(val.getName()));

            if(node == null) {
                log(LogLevel.INFO.label(), Messages.format(STRINGS[13], name));

                if (checks == null) {
                    node = fallbackNode(name, node);

                    mergeNodes(children, node);
                }
            }else{
                node = fallbackNode(name, node);

                mergeNodes(children, node);
            }

            getBuilder().setFile(current);

            if(checks == null) {
                log(LogLevel.INFO.label(), Messages.format(STRINGS[9]));
            }
        } else {

            log(LogLevel.INFO.label(), Messages.format(STRINGS[9]));
        }

        awaitResult(context);

        return context;
    }

    /**
     * If the node's first child has the name held in this table entry, that child is renamed to
     * the given name and returned in place of the node. This lets mergeNodes' name check pass;
     * otherwise the node is returned unchanged.
     */
    private TypeNode fallbackNode(@NonNull String name, @NonNull TypeNode node) {
        TypeNode node1 = node.getChild(0);

        if(node1 != null && STRINGS[11].equals(node1.getName())) {
            log(LogLevel.WARN.label(), Messages.format(STRINGS[1]));
            node1.setName(name);

            return node1;
        }

        return node;
    }

    @Nullable
    public static TypeNode findNode(TypeNode node, Predicate<TypeNode> predicate) {
        // Searches breadth-first: pollFirst with addLast makes the deque a queue, so the
        // shallowest match is returned and the start node is tested first. Returns null when
        // nothing matches. Every visited node must return a non-null children list.
        Deque<TypeNode> stack = new ArrayDeque<>();
        stack.add(node);

        while (!stack.isEmpty()) {
            node = stack.pollFirst();

            if (predicate.test(node)) {
                return node;
            }

            for (TypeNode child : node.getChildren()) {
                stack.addLast(child);
            }
        }

        return null;
    }

    @SneakyThrows
    public RefactorContext createContext() {

        final Builder bb = getBuilder();
        configure(bb);
        AppConfig2 c = AppContext2.lookup(bb.getItemRef(), AppConfig2.class);

        RefactorContext context = new RefactorContext(getBuilder().getProjectName(), c, bb.getConfig(), true, true, bb.getMode());

        if (source != null) {
            context.setSource(source);
        }

        context.app = App2.current;
        context.setFlags(bb.getFlags());

        context.setProgressListener(progressListener);

        try {
            context.load(getTarget());
        } catch (Exception ex) {
            Log.LOGGER.error(STRINGS[25] + getTarget());
            Log.LOGGER.error(Log.stackTraceOf(ex));

            return null;
        }

        return context;
    }

    /**
     * Starts the context on a new single-thread executor and blocks up to 10 days for its result.
     * Interruption re-sets the thread's interrupt flag. Every failure path returns false.
     */
    private boolean awaitResult(RefactorContext context) {

        ExecutorService executor = Executors.newSingleThreadExecutor();

        Future<Boolean> future = context.start(context.getRoot(), executor);

        // Called right after start, so the captured state is what the context holds at that
        // moment, not after the future completes.
        captureState(context);

        try {
            return future.get(10, TimeUnit.DAYS);
        } catch (InterruptedException ex) {
            Log.LOGGER.error(Log.stackTraceOf(ex));
            log(LogLevel.ERROR.label(), STRINGS[6]);
            Thread.currentThread().interrupt();
        } catch (ExecutionException | TimeoutException ex) {
            Log.LOGGER.error(STRINGS[12] + workspace.getDirectory().getPath());
            Log.LOGGER.error(Log.stackTraceOf(ex));
            log(LogLevel.ERROR.label(), STRINGS[21]);
        }

        return false;
    }

    /**
     * Copies the context's state into the inherited fields, then notifies through onStateCaptured.
     */
    private void captureState(RefactorContext context) {
        state = context.getState();
        stateDetail = context.getStateDetail();

        onStateCaptured();
    }

    /**
     * Returns a new mutable list, empty when the node has no children, so callers can change it
     * without touching the node.
     */
    public static List<TypeNode> childrenOf(TypeNode node) {
        return CollectionUtil.isEmpty(node.getChildren()) ? new ArrayList<>() : new ArrayList<>(node.getChildren());
    }

    // merges the access and the children of the other node into this one when both have the same name
    public boolean mergeNodes(@NonNull TypeNode b, @NonNull TypeNode c) {
        Checks[] checks = RefactorContext.getChecks();

        // Only nodes with the same name merge, so in the recursion below children are paired by
        // name and mismatches change nothing.
        if (!b.getName().equals(c.getName())) {
            return false;
        }

        Log.LOGGER.debug(STRINGS[17] + b.getFullName() + STRINGS[20] + c.getFullName());

        if (!b.getAccess().isDefined()) {
            Log.LOGGER.debug(STRINGS[23] + b.getFullName());
        }

        // Access is taken from c whether or not b's access was defined.
        b.setAccess(c.getAccess());

        // When either side has no children list, the merge ends after copying access.
        if (b.getChildren() == null || c.getChildren() == null) {
            return true;
        }

        int l = c.getChildren() == null ? 0 : c.getChildren().size();
        int k = b.getChildren() == null ? 0 : b.getChildren().size();

        // cU and bU count children still unpaired on each side, and each pairing lowers both. With
        // checks non-null, b has 3 children and c has 2, each matching a different child of b: the
        // result is bU 1 and cU 0, so one leftover in b is reported.
        int cU = l, bU = k;

        for (int i = 0; i < k; i++) {
            for (int j = 0; j < l; j++) {
                // The recursive call merges whole subtrees as a side effect of testing the pair.
                if (mergeNodes(b.getChildren().get(i), c.getChildren().get(j)) || checks == null) {
                    bU--;
                    cU--;

                    if (checks != null)
                        break;
                }
            }
        }

        // Leftover children of c may still match members of b by name. Each such match lowers both
        // cU and k2, so a positive k2 reports members of b that no child of c matched.
        if (cU > 0 && !CollectionUtil.isEmpty(b.getMembers())) {
            List<MemberNode> members = new ArrayList<>(b.getMembers());
            int k2 = b.getMembers() == null ? 0 : b.getMembers().size();

            for (int i = 0; i < members.size(); i++) {
                for (int j = 0; j < c.getChildren().size(); j++) {
                    if (members.get(i).getName().equals(c.getChildren().get(j).getName())) {
                        Log.LOGGER.debug(STRINGS[24] + b.getFullName() + "" + members.get(i).getName() + STRINGS[7] + c.getChildren().get(j).getFullName());

                        k2--;
                        cU--;

                        if (checks != null)
                            break;
                    }
                }
            }

            if(k2 > 0) {
                log(LogLevel.ERROR.label(), STRINGS[16] + b.getFullName() + STRINGS[22] + members.size() + STRINGS[5]);
            }
        }

        // Logs leftover counts for each side after child and member matching.
        if(bU > 0) {
            log(LogLevel.ERROR.label(), STRINGS[30] + b.getFullName() + STRINGS[10] + bU + STRINGS[8]);
        }
        
        if(cU > 0) {
            log(LogLevel.ERROR.label(), STRINGS[30] + c.getFullName() + STRINGS[10] + cU + STRINGS[14]);
        }
        
        // The debug summary is written only when there was something to compare and every child
        // was paired.
        if(Debug.isEnabled() && (k > 0 || l > 0) && cU+bU==0) {
            log(STRINGS[2], STRINGS[27] + b.getFullName() + STRINGS[3] + l + "" + k + STRINGS[0]);
        }

        return true;
    }

    /**
     * Builds a file in the same directory as the builder's file, with the same base name and the
     * extension from ReportExporter.strainValueType.
     */
    private File backupFile() {
        File file = getBuilder().getFile();
        return new File(file.getParentFile(), FilenameUtils.getBaseName(file.getName()) + ReportExporter.strainValueType.getExtension());
    }

    /**
     * Filled once by the static initializer; 31 entries, read by fixed index throughout the class.
     */
    private static final String[] STRINGS;

    // decodes the two encoded string tables, chunk by chunk, into STRINGS
    static
    {
        // Each table is a run of chunks, each preceded by a length character. Every character of a
        // chunk is XORed with mask ^ key, where key cycles through seven values by position within
        // the chunk. Results are interned into smol in order, the first table followed by the
        // second.
        String[] smol = new String[31];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0017';
        int pos = -1;
        int mask = 53;
        boolean lastTable = false;

        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();

            int u = 0;
            do {
                int key;
                switch (u % 7) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 75;
                        break;
                    case 2:
                        key = 3;
                        break;
                    case 3:
                        key = 3;
                        break;
                    case 4:
                        key = 108;
                        break;
                    case 5:
                        key = 66;
                        break;
                    default:
                        key = 88;
                        break;
                }
                chars[u] = (char) (chars[u] ^ (mask ^ key));
                u++;
            } while (u < chars.length);

            smol[count++] = new String(chars).intern();

            // pos moves past the chunk to the next length character, which pos++ at the top of the
            // loop then skips.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }

            if (lastTable) {
                break;
            }

            // After the first table runs out, the loop resets position, starting length and mask
            // for the second table, then stops once that table is used up.
            data = "";
            dataLength = "".length();
            chunkLength = '\u0013';
            pos = -1;
            mask = 3;
            lastTable = true;
        }

        STRINGS = smol;
        // TAG is assigned last because it reads from the finished table.
        TAG = STRINGS[28];
    }
}
