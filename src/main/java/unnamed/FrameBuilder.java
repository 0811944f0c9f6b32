package unnamed;

import geometry.Point3d;
import geometry.Vector3;
import geometry.TranslationVector;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class FrameBuilder {
    public Filter source;
    public ViewModel orbitData;
    public int primaryType = 1;
    public int secondaryType = 2;
    public int tertiaryType = -1;
    private static final String[] DATA;
    private static int[] intCache;

    static {
        String[] table = new String[6];
        int count = 0;
        int[] cache = new int[3];
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0005';
        setIntCache(cache);
        int pos = -1;
        int key = 33;
        boolean secondPart = false;
        // Decodes the packed string table: each chunk is XORed with the key and a 7-value mask,
        // the char following a chunk gives the length of the next one.
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0011';
            pos = -1;
            key = 70;
            secondPart = true;
        }
        DATA = table;
    }

    /**
     * Public constructor.
     * Initializes the FrameBuilder with a Filter. If the filter's target is a ViewModel, extracts frame type metadata.
     * @param filter The filter object.
     */
    public FrameBuilder(Filter filter) {
        this.source = filter;
        if (this.source.getTarget() instanceof ViewModel) {
            this.orbitData = (ViewModel)this.source.getTarget();
            this.primaryType = this.orbitData.getPrimaryType();
            this.secondaryType = this.orbitData.getSecondaryType();
            this.tertiaryType = this.orbitData.getTertiaryType();
        }

    }

    /**
     * Checks whether orbit data is available.
     * @return true if orbit data is available, false otherwise.
     */
    public boolean isOrbitAvailable() {
        return this.orbitData != null;
    }

    /**
     * Creates a frame for the model using the frame type and preference stored in the orbit data.
     * @param model The model to create a frame for.
     * @return The created Measurements object, or null if no frame type is available.
     */
    public Measurements createFrame(ModelItem model) {
        String frameType = null;
        if (this.orbitData != null) {
            frameType = this.orbitData.getFrameType();
        }

        if (frameType == null) {
            return null;
        } else {
            boolean useAltFrame = false;
            if (this.orbitData != null) {
                useAltFrame = this.orbitData.prefersAltFrame();
            }

            return this.orbitData != null ? createFrameFor(model, frameType, useAltFrame) : createFrameFor(model, frameType, useAltFrame);
        }
    }

    /**
     * Creates a basic frame from a model's own axes and a frame type index.
     * @param model     The ModelItem object.
     * @param frameType Type 1, any other value selects type 2.
     * @return The created Measurements object, or null if the model is null.
     */
    private static Measurements createFrameByType(ModelItem model, int frameType) {
        if (model == null) {
            return null;
        } else {
            TranslationVector referencePlane = Geometry2.getReferenceAxis();
            Point3d position = model.getPosition();
            Vector3 axisX = model.getAxisX();
            Vector3 dir = model.getAxisY();
            Vector3 axisZ = model.getAxisZ();
            boolean isAxisAligned = Math.abs(axisZ.y) == 1.0;
            Measurements frame = new Measurements();
            frame.setOrigin((Tuple3d) position);
            TranslationVector upVector = null;
            TranslationVector xAxis = null;
            int dz;
            switch (frameType) {
                case 1:
                    if (isAxisAligned) {
                        upVector = new TranslationVector(axisX);
                        if (Math.abs((double)upVector.x) == 1.0 && upVector.x == 1.0F) {
                            upVector.set(-upVector.x, -upVector.y, -upVector.z);
                        }

                        xAxis = referencePlane;
                    } else {
                        upVector = new TranslationVector(axisZ);
                        dz = 1;
                        if (Math.abs((double)upVector.x) == 1.0 && upVector.x == 1.0F) {
                            upVector.set(-upVector.x, -upVector.y, -upVector.z);
                            dz = -1;
                        }

                        xAxis = new TranslationVector((float)(-dz * axisX.x), (float)(-dz * axisX.y), (float)(-dz * axisX.z));
                    }
                    break;
                default:
                    if (isAxisAligned) {
                        upVector = new TranslationVector(dir);
                        if (Math.abs((double)upVector.x) == 1.0 && upVector.x == 1.0F) {
                            upVector.set(-upVector.x, -upVector.y, -upVector.z);
                        }

                        xAxis = referencePlane;
                    } else {
                        upVector = new TranslationVector(axisZ);
                        dz = 1;
                        if (Math.abs((double)upVector.x) == 1.0 && upVector.x == 1.0F) {
                            upVector.set(-upVector.x, -upVector.y, -upVector.z);
                            dz = -1;
                        }

                        xAxis = new TranslationVector((float)(dz * dir.x), (float)(dz * dir.y), (float)(dz * dir.z));
                    }
                    break;
            }

            frame.setAxesF(upVector, xAxis, false, false);


            return frame;
        }
    }

    /**
     * Creates an alternative frame from a model and a frame type index,
     * based on the model's alternative frame instead of its own axis vectors.
     * @param model     The ModelItem object.
     * @param frameType Type 1, any other value selects type 2.
     * @return The created Measurements object, or null if the model or its alternative frame is missing.
     */
    private static Measurements createAltFrame(ModelItem model, int frameType) {
        if (model == null) {
            return null;
        } else {
            TranslationVector referencePlane = Geometry2.getReferenceAxis();
            Measurements altFrame = model.getAltFrame();
            if (altFrame == null) {
                return null;
            } else {
                Point3d position = altFrame.getOrigin();
                Vector3 axisX = altFrame.getXAxis();
                Vector3 axisY = altFrame.getYAxis();
                Vector3 axisZ = altFrame.getZAxis();
                boolean isAxisAligned = Math.abs(axisZ.y) > 0.999;
                Measurements frame = new Measurements();
                frame.setOrigin((Tuple3d) position);
                TranslationVector upVector = null;
                TranslationVector xAxis = null;
                int dz;
                switch (frameType) {
                    case 1:
                        if (isAxisAligned) {
                            upVector = new TranslationVector(axisX);
                            if (Math.abs((double)upVector.x) > 0.999 && upVector.x > 0.999) {
                                upVector.negate();
                            }

                            xAxis = referencePlane;
                        } else {
                            upVector = new TranslationVector(axisZ);
                            dz = 1;
                            if (Math.abs((double)upVector.x) > 0.999 && upVector.x > 0.999) {
                                upVector.negate();
                                dz = -1;
                            }

                            xAxis = new TranslationVector((float)(-dz * axisX.x), (float)(-dz * axisX.y), (float)(-dz * axisX.z));
                        }
                        break;
                    default:
                        if (isAxisAligned) {
                            upVector = new TranslationVector(axisY);
                            if (Math.abs((double)upVector.x) > 0.999 && upVector.x > 0.999) {
                                upVector.negate();
                            }

                            xAxis = referencePlane;
                        } else {
                            upVector = new TranslationVector(axisZ);
                            dz = 1;
                            if (Math.abs((double)upVector.x) > 0.999 && upVector.x > 0.999) {
                                upVector.negate();
                                dz = -1;
                            }

                            xAxis = new TranslationVector((float)(dz * axisY.x), (float)(dz * axisY.y), (float)(dz * axisY.z));
                        }
                        break;
                }

                frame.setAxesF(upVector, xAxis, true, true);


                return frame;
            }
        }
    }

    /**
     * Creates the appropriate frame for a model based on the specified type and orientation preference.
     * It handles special transformations to keep the frame's axes consistently oriented relative to the Y axis.
     * @param model     The ModelItem object.
     * @param frameType The name of the frame type.
     * @param preferred Whether to prefer using the alternative frame.
     * @return The created Measurements object, or null if the type or model is invalid.
     */
    public static Measurements createFrameFor(ModelItem model, String frameType, boolean preferred) {
        int[] cache = getIntCache();
        if (model == null) {
            return null;
        }
        Measurements frame = null;
        fromModelFrame: {
            switch (frameType.hashCode()) {
                case 2030823:
                    if (!frameType.equals(DATA[3])) {
                        return frame;
                    }
                    break fromModelFrame;
                case 67167753:
                    if (!frameType.equals(DATA[0])) {
                        return frame;
                    }
                    break fromModelFrame;
                case 1771589183:
                    if (!frameType.equals(DATA[1])) {
                        return frame;
                    }
                    break;
                case 1771589184:
                    if (!frameType.equals(DATA[4])) {
                        return frame;
                    }
                    break;
                default:
                    return frame;
            }
            int type = frameType.equals(DATA[2]) ? 1 : 2;
            frame = null;
            if (preferred) {
                frame = createAltFrame(model, type);
            }
            if (frame == null) {
                frame = createFrameByType(model, type);
            }
            return frame;
        }
        int type = frameType.equals(DATA[5]) ? 1 : 2;
        Measurements modelFrame = model.getFrame(type);
        if (modelFrame == null) {
            return null;
        }
        frame = new Measurements();
        copied: {
            if (type == 1) {
                frame.copyFrom(modelFrame);
                if (cache != null) {
                    break copied;
                }
            }
            frame.setOriginF((Tuple3f) modelFrame.getOriginF());
            TranslationVector modelXAxis = modelFrame.getXAxisF();
            TranslationVector flippedXAxis = new TranslationVector(modelXAxis);
            flippedXAxis.negate();
            frame.setAxesF(flippedXAxis, model.getFrame(type).getYAxisF(), false, false);
        }
        double threshold = 0.99;
        if (Math.abs(frame.getZAxisF().y) < threshold) {
            Vector3 xAxis = new Vector3(frame.getXAxisF());
            Vector3 yAxis = new Vector3(frame.getYAxisF());
            int correction = 0;
            int direction = 0;
            checked: {
                if (Math.abs(xAxis.y) > threshold) {
                    correction = 1;
                    direction = xAxis.y > 0.0 ? 1 : -1;
                    if (cache != null) {
                        break checked;
                    }
                }
                if (Math.abs(yAxis.y) > threshold && yAxis.y < 0.0) {
                    correction = 2;
                }
            }
            switch (correction) {
                case 1: {
                    Vector3 newXAxis;
                    Vector3 newYAxis;
                    chosen: {
                        if (direction == 1) {
                            newXAxis = new Vector3(-yAxis.x, -yAxis.y, -yAxis.z);
                            newYAxis = new Vector3(xAxis);
                            if (cache != null) {
                                break chosen;
                            }
                        }
                        newXAxis = new Vector3(yAxis);
                        newYAxis = new Vector3(-xAxis.x, -xAxis.y, -xAxis.z);
                    }
                    frame.setAxes(newXAxis, newYAxis, false, false);
                    if (cache == null) {
                        xAxis.negate();
                        yAxis.negate();
                        frame.setAxes(xAxis, yAxis, false, false);
                        break;
                    }
                    return frame;
                }
                case 2:
                    xAxis.negate();
                    yAxis.negate();
                    frame.setAxes(xAxis, yAxis, false, false);
                    break;
                default:
                    break;
            }
            if (cache != null) {
                return frame;
            }
        }
        Vector3 xAxis = new Vector3(frame.getXAxisF());
        Vector3 yAxis = new Vector3(frame.getYAxisF());
        if (yAxis.z < 0.0) {
            xAxis.negate();
            yAxis.negate();
            frame.setAxes(xAxis, yAxis, false, false);
        }
        return frame;
    }

    /**
     * Sets the cached int array.
     * @param cache The int array to cache.
     */
    public static void setIntCache(int[] cache) {
        intCache = cache;
    }

    /**
     * Retrieves the cached int array.
     * @return The cached int array.
     */
    public static int[] getIntCache() {
        return intCache;
    }
}
