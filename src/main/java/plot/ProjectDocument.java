/*
 * Holds a DNA project on top of the base sequence document. It keeps the sequence and its
 * features, the current feature selection, and restriction enzymes: the default library, the
 * user's picks, mixes and filters, plus the features built from their cuts. It also keeps found
 * primers and the geometry used to draw circular and linear maps. Loading and saving go through
 * GenBankFile and SequenceExportFormat conversions, and enzymes, mixes and filters are written to
 * and read back from header qualifiers. Antisense and origin rotation also move the found primer
 * and enzyme features, listeners learn of changes through integer event codes passed to
 * fireEvents, and undo/redo replays whole-document snapshots taken before and after an action.
 */
package plot;

import BinaryTrees.BinaryChain;

import GenbankFileReader.Annotation;
import GenbankFileReader.GenBankFile;
import GenbankFileReader.Locus;
import GenbankFileReader.Qualifier;
import GenbankFileReader.Reference;

import MiscTools.ColorTools;

import SequenceEditorPanels.Base;
import SequenceEditorPanels.DNASequenceDocument;
import SequenceEditorPanels.ExtensibleArray;
import SequenceEditorPanels.ROI;
import SequenceEditorPanels.SequenceDocumentChangeListener;

import Sequences.CodonTable;
import Sequences.DNA;
import Sequences.SequenceExportFormat;

import ToolTip.BasicTextToolTip;

import UndoRedo.ChangeEvent;
import UndoRedo.Undoable;
import UndoRedo.UndoableAction;

import java.awt.Color;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

/**
 * Extends the base sequence document with project-level state; most fields are package-private, so
 * other classes in this package read and write them directly.
 */
public class ProjectDocument extends DNASequenceDocument
{

//<editor-fold defaultstate="collapsed" desc="=constants for ChangeEvent types in ProjectDocument">
    public static final int PROPERTY_RESET = 103;
    /**
     * Event codes 103 to 117 go to fireEvents either as bare ints or inside ChangeEvent; this
     * class also fires bare codes 0 to 10 (for example 10 after antisense), and the two ranges do
     * not overlap.
     */
    public static final int PROPERTY_FILE = 104;
    public static final int PROPERTY_SELECTED_FEATURE = 105;
    public static final int PROPERTY_REDRAW_NEEDED = 106;
    public static final int PROPERTY_REDRAW_GEL = 107;
    /**
     * Provides a ChangeEvent when a feature is selected or deselected.
     */
    public static final int PROPERTY_SELECTION_CHANGE = 108;
    public static final int PROPERTY_NOTES_CHANGED = 109;
    /**
     * Called when primer update is required to find matches.
     */
    public static final int PROPERTY_FIND_PRIMERS = 110;
    /**
     * Called when enzyme update is required to find cuts.
     */
    public static final int PROPERTY_FIND_ENZYMES = 111;
    public static final int PROPERTY_DISPLAY_SELECTED_ITEM = 112;
    public static final int PROPERTY_UPDATE_SELECTION_PROPERTIES = 113;
    public static final int PROPERTY_UPDATE_MENU_ACCESS = 114;
    public static final int PROPERTY_CLEAR_SELECTION = 115;
    public static final int PROPERTY_DOCUMENT_UPDATED = 116;
    public static final int PROPERTY_FIND_ENZYMES_AND_PRIMERS = 117;
//</editor-fold>

    public static final int TYPE_FEATURE = 0;
    /**
     * Values returned by getSelectedItemsType and accepted by getSelectedItems(int) and
     * hasSelectedItemType; TYPE_EMPTY means nothing is selected.
     */
    public static final int TYPE_PRIMERFEATURE = 1;
    public static final int TYPE_ENZYMEFEATURE = 2;
    public static final int TYPE_EMPTY = -1;

//<editor-fold defaultstate="collapsed" desc="=static vars for primers, colors, etc">

//<editor-fold defaultstate="collapsed" desc="static primer colors">
    static Color primerColor = Color.GREEN.darker().darker();

    /**
     * The primer color is static and so shared by every document; getSEF(PrimerFeature) paints
     * exported primer annotations with it.
     */
    static Color getPrimerColor()
    {
        return primerColor;
    }

    static Color ttPrimerColor = BasicTextToolTip.TOOLTIP_GREEN;

    /**
     * Tooltip background colors come from BasicTextToolTip's presets and, being static, apply to
     * every open document.
     */
    static Color getToolTipPrimerColor()
    {
        return ttPrimerColor;
    }

    static Color ttCDSColor = BasicTextToolTip.TOOLTIP_BLUE;

    static Color getToolTipCDSColor()
    {
        return ttCDSColor;
    }

    static Color ttGeneralColor = BasicTextToolTip.TOOLTIP_YELLOW;

    static Color getToolTipDefaultColor()
    {
        return ttGeneralColor;
    }
//</editor-fold>

    static final double PI2 = Math.PI * 2;

//</editor-fold>
    int centerLinY = 0;
    /**
     * All three circles are rebuilt by setMapSize, and pCircle's radius also scales circular
     * offsets in offsetToCircularOffset.
     */
    Circle pCircle;
    Circle lCircle;// Line circle
    Circle jCircle;// Line Circle

    /**
     * Map pixel size stored by setMapSize; mapWd feeds pixPerBp and bpToX, which both keep a
     * 10-pixel margin on each side.
     */
    int mapWd = 0, mapHt = 0;
    int xOffset = 0, yOffset = 0;

    /**
     * Returns the document's own base array rather than a copy, so edits made through it reach the
     * sequence directly without going through insert or delete.
     */
    ExtensibleArray<Base> getSequenceBases()
    {
        return this.sequence;
    }

    public int getSelectedEnzymesCount()
    {
        return this.selectedEnzymes.size();
    }

    public int getEnzymeMixCount()
    {
        return this.enzymeMixes.size();
    }

    /**
     * Empties the feature list directly: no event fires and the changed flag is untouched, so any
     * redraw has to be requested by the caller.
     */
    public void clearROIs()
    {
        this.features.clear();
    }

    public int getEnzymeFilterCount()
    {
        return this.enzymeFilters.size();
    }

//<editor-fold defaultstate="collapsed" desc="=var declarations">
    double box_Height = 30;
    /**
     * Both heights start at fixed values and are replaced by a tenth of the plasmid circle radius
     * once setMapSize runs.
     */
    double pointHeight = 10;

    /** The main feature that can have data extracted */
    Feature selectedItem;

    /** The selected items (may be multiple or PrimerFeatures) */
    ArrayList<Feature> selectedItems = new ArrayList<Feature>();
    /** Not selected but moused over feature */
    Feature mouseoverItem;

    /**
     * Written into the LOCUS line by toGBString; reset sets it back to DNA.
     */
    String dataType = "DNA";

    /**
     * Transient, so it is left out of Java serialization; clone copies it separately because
     * cloneFrom resets it to null.
     */
    transient private File file = null;
    transient boolean labelsCircular = false;
    /** the current zoom factor */
    transient float zoomFactor = 1;
    /**
     * Per-base scale factors computed by calcRadians from the sequence length and mapWd; they stay
     * 0 until setMapSize runs on a non-empty sequence.
     */
    double radianPerBp = 0;
    double degreesPerBp = 0;
    double pixPerBp = 0;
    /**
     * isLabelChanged, isSequenceChanged and isFeatureChanged are cleared here only by reset, while
     * needPaths is raised by setMapSize whenever the sequence is non-empty.
     */
    boolean isLabelChanged = false;
    boolean isSequenceChanged = false;
    boolean isFeatureChanged = false;
    boolean needPaths = false;
    /**
     * Primer matches located on the sequence; they are flipped by antisense, rotated by setOrigin
     * and snapshotted for undo together with the features.
     */
    ArrayList<PrimerFeature> foundPrimers = new ArrayList<PrimerFeature>();
    /**
     * Enzyme library handed to DefaultLibraries.initEnzymes in the constructor. Every lookup by
     * enzyme name in this class goes through it, and addEnzyme and addSelectedEnzyme put these
     * same objects into selectedEnzymes.
     */
    final BinaryChain<ProjectEnzyme> defaultEnzymes = new BinaryChain<ProjectEnzyme>();
    /**
     * One EnzymeFeature per cut of each enzyme shown on the map, rebuilt from scratch by
     * updateREs.
     */
    ArrayList<EnzymeFeature> foundEnzymes = new ArrayList<EnzymeFeature>();
    BinaryChain<ProjectEnzyme> selectedEnzymes = new BinaryChain<ProjectEnzyme>();
    BinaryChain<EnzymeMix> enzymeMixes = new BinaryChain<EnzymeMix>();
    /**
     * Filters applied together by updateREs; a default enzyme must pass every one of them to be
     * shown.
     */
    ExtensibleArray<EnzymeFilter> enzymeFilters = new ExtensibleArray<EnzymeFilter>(EnzymeFilter.class);
    /**
     * Primer categories met so far; clearFoundCategories leaves catNoCategory as the only entry.
     */
    BinaryChain<PrimerCategory> foundCategories = new BinaryChain<PrimerCategory>();
    final PrimerCategory catNoCategory = new PrimerCategory(" [No Category] ");
    boolean showPrimers = false;
    boolean showUserPrimers = true;
    boolean showDefaultPrimers = true;

    boolean showEnzymes = false;
    boolean showLabels = true;
    /**
     * Groups each enzyme's cut features under the enzyme's name; filled by addFoundEnzyme and
     * cleared together with foundEnzymes in updateREs.
     */
    final BinaryChain<EnzymeFeature[]> linkedEnzymes = new BinaryChain<EnzymeFeature[]>();
    final BinaryChain<PrimerFeature[]> linkedPrimers = new BinaryChain<PrimerFeature[]>();

    /**
     * Prefix that a mix line must start with before fromString will parse it.
     */
    private static final String MIXHEADER = "COMMENT ENZMIX = [";
//</editor-fold>

    public ProjectDocument()
    {
        // Each constructor runs initDoc first, so the enzyme library is set up before anything
        // else.
        initDoc();
    }

    public ProjectDocument(SequenceDocumentChangeListener l)
    {
        initDoc();
        // The listener is attached only after initDoc, so it sees none of that setup.
        this.addListener(l);
    }

    private void initDoc()
    {
        DefaultLibraries.initEnzymes(this);
    }

//<editor-fold defaultstate="collapsed" desc="=selected items getters/setters">
    public Feature getSelectedItem()
    {
        return this.selectedItem;
    }

    @Override
    public void setAccession(String accession)
    {
        super.setAccession(accession);
    }

    /**
     * With update false the field is written directly, skipping the base setter; with true the
     * base setter handles it.
     */
    void setAccession(String accession, boolean update)
    {
        if (update)
        {
            super.setAccession(accession);
        } else
            this.accession = accession;
    }

    /**
     * Returns a new array in selection order, or null rather than an empty array when nothing is
     * selected, so callers have to null-check.
     */
    public Feature[] getSelectedItems()
    {
        if(ProjectDocument.isEmpty(this.selectedItems))
        {
            return null;
        }
        Feature[] outFeatures = new Feature[ this.selectedItems.size()];
        for(int x=0;x<this.selectedItems.size();++x)
        {
            outFeatures[x] = this.selectedItems.get(x);
        }
        return outFeatures;
    }

    /**
     * Returns the selection only when its first item's kind matches featureType; the first item
     * alone decides because addSelectedItem keeps the selection to one class. Example: with two
     * primers selected, TYPE_PRIMERFEATURE gives both and TYPE_FEATURE gives null. A null
     * selectedItem also gives null.
     */
    public Feature[] getSelectedItems(int featureType)
    {
        if (this.selectedItem != null && !ProjectDocument.isEmpty(this.selectedItems))
        {
            Feature first = this.selectedItems.get(0);
            // The subclass tests come before the plain Feature test, so a primer or enzyme item is
            // not classed as a general feature.
            if (first instanceof PrimerFeature)
            {
                if (featureType != ProjectDocument.TYPE_PRIMERFEATURE)
                {
                    return null;
                }
            }
            else if (first instanceof EnzymeFeature)
            {
                if (featureType != ProjectDocument.TYPE_ENZYMEFEATURE)
                {
                    return null;
                }
            }
            else if (first instanceof Feature)
            {
                if (featureType != ProjectDocument.TYPE_FEATURE)
                {
                    return null;
                }
            }
            else
            {
                return null;
            }
            Feature[] outFeatures = new Feature[ this.selectedItems.size()];
            outFeatures[0] = first;
            for(int x=1;x<this.selectedItems.size();++x)
            {
                outFeatures[x] = this.selectedItems.get(x);
            }
            return outFeatures;
        }
        return null;
    }

    /**
     * Same classification as getSelectedItems(int): the first selected item decides, and a null
     * selectedItem counts as empty even if the list still has entries.
     */
    public int getSelectedItemsType()
    {
        if (this.selectedItem == null || ProjectDocument.isEmpty(this.selectedItems))
        {
            return ProjectDocument.TYPE_EMPTY;
        } else
        {
            Feature first = this.selectedItems.get(0);
            if (first instanceof PrimerFeature)
            {
                return ProjectDocument.TYPE_PRIMERFEATURE;
            } else if (first instanceof EnzymeFeature)
            {
                return ProjectDocument.TYPE_ENZYMEFEATURE;
            } else if (first instanceof Feature)
            {
                return ProjectDocument.TYPE_FEATURE;
            } else
            {
                return ProjectDocument.TYPE_EMPTY;
            }
        }
    }

    /**
     * Boolean form of getSelectedItemsType compared with featureType; an empty selection matches
     * no type, including TYPE_EMPTY itself.
     */
    public boolean hasSelectedItemType(int featureType)
    {
        if (this.selectedItem == null || ProjectDocument.isEmpty(this.selectedItems))
        {
            return false;
        } else
        {
            Feature first = this.selectedItems.get(0);
            if (first instanceof PrimerFeature)
            {
                return (featureType == ProjectDocument.TYPE_PRIMERFEATURE);
            } else if (first instanceof EnzymeFeature)
            {
                return (featureType == ProjectDocument.TYPE_ENZYMEFEATURE);
            } else if (first instanceof Feature)
            {
                return (featureType == ProjectDocument.TYPE_FEATURE);
            } else
            {
                return false;
            }
        }
    }
    
    public void setSelectedItem(Feature feature)
    {
        this.setSelectedItem(feature, true);
    }

    /**
     * Replaces the whole selection with feature, or empties it when feature is null; with notify
     * true, selection-change and redraw events fire.
     */
    public void setSelectedItem(Feature feature, boolean notify)
    {
        this.selectedItem = feature;
        this.selectedItems.clear();
        if (feature == null)
        {
            if (notify)
            {
                this.fireEvents(new int[]
                        {
                                ProjectDocument.PROPERTY_SELECTION_CHANGE, ProjectDocument.PROPERTY_REDRAW_NEEDED
                });
            }
        }
        else if (!this.selectedItems.contains(feature))
        {
            // The list was cleared just above, so feature becomes the only selected item as well
            // as the main selectedItem.
            this.selectedItems.add(feature);
            if (notify)
            {
                this.fireEvents(new int[]
                        {
                                ProjectDocument.PROPERTY_SELECTION_CHANGE, ProjectDocument.PROPERTY_REDRAW_NEEDED
                });
            }
        }
        else
        {
            this.selectedItems.remove(feature);
            if (this.selectedItem == feature)
            {
                if (!ProjectDocument.isEmpty(this.selectedItems))
                {
                    this.selectedItem = this.selectedItems.get(this.selectedItems.size() - 1);
                }
                else
                {
                    this.selectedItem = null;
                }
            }
            if (notify)
            {
                this.fireEvents(new int[]
                        {
                                ProjectDocument.PROPERTY_SELECTION_CHANGE, ProjectDocument.PROPERTY_REDRAW_NEEDED
                });
            }

        }

    }

    public void addSelectedItem(Feature feature)
    {
        this.addSelectedItem(feature, true);
    }

    /**
     * Extends the selection only when feature has exactly the same class as the items already
     * selected. A feature of another class, a null feature or an empty selection falls through to
     * setSelectedItem and replaces the selection. Example: with an EnzymeFeature selected, adding
     * a PrimerFeature drops the enzyme and selects just the primer.
     */
    public void addSelectedItem(Feature feature, boolean notify)
    {
        if (feature != null && !ProjectDocument.isEmpty(this.selectedItems) && feature.getClass().equals(this.selectedItems.get(0).getClass()))
        {
            // A feature that is already selected is ignored and fires no event; otherwise it joins
            // the list and becomes the main selectedItem.
            if (!this.selectedItems.contains(feature))
            {
                this.selectedItems.add(feature);
                this.selectedItem = feature;
                if (notify)
                {
                    this.fireEvents(new int[]
                            {
                            ProjectDocument.PROPERTY_SELECTION_CHANGE, ProjectDocument.PROPERTY_REDRAW_NEEDED
                            });
                }
            }
        }
        else
        {
            this.setSelectedItem(feature, notify);
        }
    }
//</editor-fold>

    @Override
    public boolean antisense()
    {
        // Flips the whole sequence first. Only when that succeeds are the features, found primers
        // and enzymes, and default enzyme cuts flipped against the full length, after which event
        // code 10 and a redraw fire.
        if (this.main_AntisenseSeq(this.sequence))
        {
            this.main_AntisenseFeatures(this.features, this.sequence.size());
            this.main_AntisenseFeature_EP();
            this.fireEvents(new int[]
                    {
                            10,ProjectDocument.PROPERTY_REDRAW_NEEDED
                    });
            return true;
        }
        return false;
    }

    /**
     * Mirrors every found primer and enzyme feature, and the cut positions of default enzymes,
     * using the current length, so their positions follow the reversed sequence.
     */
    protected void main_AntisenseFeature_EP()
    {
        int seqLen = this.length();
        if (!ProjectDocument.isEmpty(this.foundPrimers))
        {
            for (PrimerFeature p : this.foundPrimers)
            {
                p.antisense(seqLen);
            }
        }

        if (!ProjectDocument.isEmpty(this.foundEnzymes))
        {
            for (EnzymeFeature e : this.foundEnzymes)
            {
                e.antisense(seqLen);
            }
        }

        if (!ProjectDocument.isEmpty(this.defaultEnzymes))
        {
            for (ProjectEnzyme e : this.defaultEnzymes)
            {
                // Only enzymes with a null proto and at least one cut are touched here.
                if (e.proto == null && e.getCutCount() > 0)
                {
                    Locus[] cuts = e.getActualCuts();
                    for (Locus locus : cuts)
                    {
                        locus.antisense(seqLen);
                    }
                }
            }
        }
    }

    /**
     * CLONE Note: does not clone selections and other temp data possibly found
     * in ProjectDoc
     */
    @Override
    public ProjectDocument clone()
    {
        // cloneFrom resets the new document first, which nulls its file, so the file reference is
        // copied after it.
        ProjectDocument clone = new ProjectDocument();
        clone.cloneFrom(this);
        clone.file = this.file;
        return clone;
    }

    public void setFile(File file)
    {
        // Fires PROPERTY_FILE with the old and new absolute paths, using an empty string for
        // either side that is null; the event fires even when the file does not change.
        File oldFile = this.file;
        this.file = file;
        if (file != null)
        {
            this.fireEvents(new ChangeEvent[]
            {
                new ChangeEvent(ProjectDocument.PROPERTY_FILE,
                oldFile != null ? oldFile.getAbsolutePath() : "",
                file.getAbsolutePath())
            });
        } else
            this.fireEvents(new ChangeEvent[]
            {
                new ChangeEvent(ProjectDocument.PROPERTY_FILE,
                oldFile != null ? oldFile.getAbsolutePath() : "",
                "")
            });
    }

    public File getFile()
    {
        return this.file;
    }

    /**
     * Gives an empty string, not null, when no file is set.
     */
    public String getFilename()
    {
        return this.file != null ? this.file.getAbsolutePath() : "";
    }

    /**
     * Creates one EnzymeFeature per cut index, adds each to foundEnzymes and files the whole group
     * under the enzyme's name in linkedEnzymes. A null enzyme or one with no cuts adds nothing.
     * Example: an enzyme cutting three times yields features for indices 0, 1 and 2 and one linked
     * array of length three.
     */
    void addFoundEnzyme(ProjectEnzyme e)
    {
        if (e != null && e.getCutCount() > 0)
        {
            ExtensibleArray<EnzymeFeature> list = new ExtensibleArray<EnzymeFeature>(EnzymeFeature.class);
            for (int x = 0; x < e.getCutCount(); x++)
            {
                EnzymeFeature f = new EnzymeFeature(e, x);
                list.add(f);
                this.foundEnzymes.add(f);
            }
            this.linkedEnzymes.add(list.toArray(), e.enzyme.name);
        }
    }

    /**
     * Returns the document to an empty state: file, metadata, change flags, sequence, features,
     * selection list, mouseover, found primers and enzymes, selected enzymes, mixes and filters.
     * defaultEnzymes and foundCategories are left as they are. Reset and menu-access events fire
     * at the end.
     */
    public void reset()
    {
        this.file = null;
        this.dataType = "DNA";
        this.zoomFactor = 1;
        this.notes = "";
        this.setName("");
        this.organism = "";
        this.source = "";
        this.accession = "";
        this.setChanged(false);
        this.isLabelChanged = false;
        this.isSequenceChanged = false;
        this.isFeatureChanged = false;
        this.features.clear();
        this.sequence.clear();
        this.selectedItems.clear();
        this.mouseoverItem = null;
        this.selectedEnzymes.clear();
        this.foundEnzymes.clear();
        this.foundPrimers.clear();
        this.selectedEnzymes.clear();
        this.enzymeMixes.clear();
        this.enzymeFilters.clear();
        this.fireEvents(new int[]
                {
                    ProjectDocument.PROPERTY_RESET,ProjectDocument.PROPERTY_UPDATE_MENU_ACCESS
                });
    }

    /**
     * Derives per-base scales from the sequence length. For 4000 bp on an 820-pixel-wide map,
     * radianPerBp = 2π/4000 ≈ 0.00157, degreesPerBp = 0.09 and pixPerBp = (820 − 20)/4000 = 0.2.
     * The 20 pixels are the two 10-pixel margins that bpToX also uses. setMapSize calls this only
     * when the length is above zero.
     */
    void calcRadians()
    {
        int length = this.length();
        this.radianPerBp = ProjectDocument.PI2 / length;
        this.degreesPerBp = 360.0 / length;
        this.pixPerBp = (this.mapWd - 20f) / length;
    }

    /**
     * Maps a base position onto the linear map so base 1 lands at x = 10 and the last base at
     * mapWd − 10. Example: length 1001, mapWd 820 and bp 501 give (500/1000)·800 + 10 = 410. With
     * a one-base sequence the division is 0/0, which yields NaN and casts to x = 0.
     */
    int bpToX(double bp)
    {
        return (int) (((bp - 1.0) / (this.length() - 1.0)) * (this.mapWd - 20.0) + 10.0);
    }

    @Override
    public void setSequence(SequenceExportFormat data)
    {
        // The default load clears both found enzymes and found primers.
        this.setSequence(data, true, true);
    }

    /**
     * Sets the sequence for this project with the given SEQUENCEEXPORTFORMAT data.
     * @param data SEF containing sequence, name, qualifiers, and all else
     * @param clearEnzymes allows enzymes to not be cleared (when SEF has enzymes)
     * @param clearPrimers allows primers to not be cleared (when SEF has primers)
     */
    public void setSequence(SequenceExportFormat data, boolean clearEnzymes, boolean clearPrimers)
    {
        // Stops before touching any other field when the base sequence setter rejects the
        // sequence, so name, features and selection stay as they were.
        if (!this.setSequence(data.sequence))
        {
            return;
        }
        this.name = data.name;
        if (data.hasQualifiers())
        {
            // Only qualifiers keyed exactly "source" or "organism" (case-sensitive equals) are
            // read; others are ignored.
            for(Qualifier qual : data.qualifiers)
            {
                if(qual.key.equals("source"))
                {
                    this.source = qual.value;
                }
                else if(qual.key.equals("organism"))
                {
                    this.organism = qual.value;
                }
            }
        }
        this.circular = data.circular;
        this.selectedItems.clear();
        this.mouseoverItem = null;
        if (clearEnzymes)
        {
            this.foundEnzymes.clear();
        }
        if (clearPrimers)
        {
            this.foundPrimers.clear();
        }
        if (data.annotations != null)
        {
            // Annotations are added to the feature list one by one; any that
            // Feature.fromAnnotation turns into null are dropped.
            for (ROI roi : data.annotations)
            {
                Feature f = Feature.fromAnnotation(roi);
                if (f != null)
                {
                    this.features.add(f);
                }
            }
        }
        // Listeners hear of the load only while they are active.
        if (this.isListenerActive())
        {
            this.fireEvents(new int[]
                    {
                            ProjectDocument.PROPERTY_REDRAW_NEEDED, 10
                    });
        }
    }

    @Override
    public boolean setOrigin(int newOrigin)
    {
        // Listeners are switched off while the base class rotates the sequence, and the previous
        // state is written back on both the failure and the success path. Found primers, found
        // enzymes, and default enzymes with cuts and a null proto are then rotated by newOrigin
        // against the current length.
        boolean enabled = this.disableListeners();
        if (!super.setOrigin(newOrigin))
        {
            this.listenersEnabled = enabled;
            return false;
        }
        int seqLen = this.length();
        if (!ProjectDocument.isEmpty(this.foundPrimers))
        {
            for (PrimerFeature p : this.foundPrimers)
            {
                p.rotateOrigin(newOrigin, seqLen);
            }
        }

        if (!ProjectDocument.isEmpty(this.foundEnzymes))
        {
            for (EnzymeFeature e : this.foundEnzymes)
            {
                e.rotateOrigin(newOrigin, seqLen);
            }
        }

        if (!ProjectDocument.isEmpty(this.defaultEnzymes))
        {
            for (ProjectEnzyme e : this.defaultEnzymes)
            {
                if (e.proto == null && e.getCutCount() > 0)
                {
                    e.rotateOrigin(newOrigin, seqLen);
                }
            }
        }

        if (this.isListenerActive())
        {
            this.fireEvents(new int[]
                    {
                            10,ProjectDocument.PROPERTY_REDRAW_NEEDED
                    });
        }
        this.listenersEnabled = enabled;
        return true;
    }

    @Override
    public boolean antisense(int start, int stop)
    {
        // After a ranged antisense in the base document, found primer and enzyme features are
        // flipped against the full sequence length; no event is fired from this method.
        if (super.antisense(start, stop))
        {
            int seqLen = this.length();
            if (!ProjectDocument.isEmpty(this.foundPrimers))
            {
                for (PrimerFeature p : this.foundPrimers)
                {
                    p.antisense(seqLen);
                }
            }

            if (!ProjectDocument.isEmpty(this.foundEnzymes))
            {
                for (EnzymeFeature e : this.foundEnzymes)
                {
                    e.antisense(seqLen);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Builds only the GenBank-style header text. The LOCUS line holds name, length, data type,
     * topology and today's date in MM-dd-yyyy; ACCESSION follows (a single dot when empty), then
     * SOURCE, ORGANISM and COMMENT lines for file version, plasmid name and codon table. Sequence
     * and features are not included.
     */
    public String toGBString()
    {
        StringBuilder sb = new StringBuilder();
        String date = new SimpleDateFormat("MM-dd-yyyy").format(new Date(System.currentTimeMillis()));
        sb.append("LOCUS        ").append(this.getName()).append("        ").append(this.length()).append(" bp       ").append(this.dataType).append("        ").append(this.isCircular() ? "circular      " : "linear      ").append(date).append("\nACCESSION    ").append(this.accession != null && this.accession.length() > 0 ? this.accession : ".").append("\nSOURCE       ").append(this.source).append("\nORGANISM     ").append(this.organism).append("\nCOMMENT pLOT_File_Version 2.1").append("\nCOMMENT Plasmid Name: ").append(this.getName()).append("\nCOMMENT Project Codon Table = ").append(this.codonTable.getOrganismName());
        // Each line of the notes becomes its own COMMENT Note line, so a two-line note yields two
        // such lines.
        if (this.notes != null && this.notes.length() > 0)
        {
            String[] noteLines = notes.split("\n");
            for (int x = 0; x < noteLines.length; x++)
            {
                sb.append("\nCOMMENT Note: ").append(noteLines[x]);
            }
        }
        return sb.toString();
    }

    @Override
    public boolean delete(int bpStart, int bpStop)
    {
        // The document is marked changed only when the base delete succeeds.
        if (super.delete(bpStart, bpStop))
        {
            this.setChanged(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean insert(int bpPosition, String seq)
    {
        // As with delete, the changed flag is set only after a successful insert.
        if (super.insert(bpPosition, seq))
        {
            this.setChanged(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean insert(int bpPosition, SequenceExportFormat sef)
    {
        // Refuses a null or empty SEF. After the bases go in at bpPosition, each annotation moves
        // by bpPosition − 1 so its 1-based coordinates land in the host: an annotation at 1..50
        // inserted at 200 becomes 200..249.
        if (sef == null || sef.sequence.length() == 0)
        {
            return false;
        }
        if (this.insertFiltered(bpPosition, sef.sequence.toCharArray()))
        {
            if (sef.annotations != null)
            {
                for (ROI roi : sef.annotations)
                {
                    // The shift is applied to the SEF's own ROI objects, so the caller's SEF holds
                    // the new coordinates afterwards.
                    roi.setStart(roi.getStart() + bpPosition - 1);
                    roi.setStop(roi.getStop() + bpPosition - 1);
                    this.features.add(Feature.fromAnnotation(roi));
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Fills this document from src by the same path as fromGenbank; no reset is done first.
     */
    public void cloneFromGenbankFile(GenBankFile src)
    {
        ProjectDocument.fromGenbankFile(src, this);
    }

    /**
     * Creates a ProjectDocument from the given document. A ProjectDocument
     * source is cloned; any other document has its data copied.
     *
     * @param src
     */
    public static ProjectDocument fromDNASequenceDocument(DNASequenceDocument src)
    {
        if (src instanceof ProjectDocument)
        {
            return ((ProjectDocument) src).clone();
        }
        ProjectDocument dest = new ProjectDocument();
        ProjectDocument.fromDNASequenceDocument(src, dest);
        return dest;
    }

    /**
     * Resets this document, then copies metadata, codon table, topology and sequence from src, and
     * adds clones of its filters, selected enzymes, qualifiers and references plus features
     * rebuilt by Feature.fromAnnotation. Because reset runs first, mixes, found primers and found
     * enzymes end up empty, and the reset events fire before any data arrives.
     */
    public void cloneFrom(ProjectDocument src)
    {
        this.reset();
        this.name = src.name;
        this.organism = src.organism;
        this.accession = src.accession;
        this.dataType = src.dataType;
        this.baseOffset = src.baseOffset;
        this.notes = src.notes;
        this.codonTable.setOrganism(src.getCodonTableIndex());
        this.circular = src.circular;
        this.setSequence(src.getSequence());
        if (!ProjectDocument.isEmpty(src.enzymeFilters))
        {
            for (EnzymeFilter ef : src.enzymeFilters)
            {
                this.enzymeFilters.add(ef.clone());
            }
        }
        if (!ProjectDocument.isEmpty(src.features))
        {
            for (ROI roi : src.features)
            {
                Feature feature = Feature.fromAnnotation(roi);
                this.features.add(feature);
            }
        }
        if (!ProjectDocument.isEmpty(src.selectedEnzymes))
        {
            for (ProjectEnzyme e : src.selectedEnzymes)
            {
                // Selected enzymes are added as clones here, whereas addEnzyme stores the
                // library's own objects.
                this.selectedEnzymes.add(e.clone());
            }
        }
        if (!ProjectDocument.isEmpty(src.qualifiers))
        {
            for (Qualifier q : src.qualifiers)
            {
                this.qualifiers.add(q.clone());
            }
        }
        if (!ProjectDocument.isEmpty(src.references))
        {
            for (Reference r : src.references)
            {
                this.references.add(r.clone());
            }
        }
    }

    ExtensibleArray<ROI> getFeatures()
    {
        return this.getFeaturesArray();
    }

    /**
     * With update false the field is written directly and null becomes an empty string; with true
     * the base setter is used.
     */
    void setNotes(String text, boolean update)
    {
        if (update)
        {
            super.setNotes(text);
        } else
        {
            this.notes = text != null ? text : "";
        }
    }

    /**
     * The silent path goes through main_setSrc instead of the public base setter.
     */
    void setSource(String source, boolean update)
    {
        if (update)
        {
            super.setSource(source);
        } else
        {
            this.main_setSrc(source);
        }
    }

    void setOrganism(String org, boolean update)
    {
        if (update)
        {
            super.setOrganism(org);
        } else
        {
            this.organism = org;
        }
    }

    /**
     * Copies name, topology, sequence, codon table and source, then keeps only features whose
     * start is above 0 and whose stop is within the new length. An unnamed feature is named after
     * the count of features already kept plus one: if two were kept, it becomes New Feature 3.
     * References and qualifiers are cloned across.
     */
    private static void fromDNASequenceDocument(DNASequenceDocument src, ProjectDocument dest)
    {
        dest.name = src.getName();
        dest.circular = src.isCircular();
        dest.setSequence(src.getSequence());
        dest.setCodonTable(src.getCodonTableIndex());
        dest.setSource(src.getSource());
        int len = dest.length();
        int max = src.getFeatureCount();
        for (int x = 0; x < max; x++)
        {
            ROI roi = src.getROI(x);
            if (roi.getStart() > 0 && roi.getStop() <= len)
            {
                Feature feature = Feature.fromAnnotation(roi);
                if (feature.getName().length() == 0)
                {
                    feature.setName("New Feature " + (dest.features.size() + 1));
                }
                dest.features.add(feature);
            }
        }
        int refCount = src.getReferenceCount();
        if (refCount > 0)
        {
            for (int x = 0; x < refCount; x++)
            {
                dest.references.add(src.getReference(x).clone());
            }
        }
        int qCount = src.getQualifiersCount();
        if (qCount > 0)
        {
            for (int x = 0; x < qCount; x++)
            {
                dest.qualifiers.add(src.getQualifier(x).clone());
            }
        }
    }

    public static ProjectDocument fromGenbank(GenBankFile src)
    {
        ProjectDocument dest = new ProjectDocument();
        ProjectDocument.fromGenbankFile(src, dest);
        return dest;
    }

    /**
     * Casts the stored ROI to Feature; a null slot gives null.
     */
    public Feature getFeature(int index)
    {
        ROI roi = this.features.get(index);
        return roi != null ? (Feature) roi : null;
    }

    /**
     * Does nothing for a null file or one whose filtered sequence is empty, leaving dest
     * untouched. Otherwise it copies name, topology, notes and references, sets the filtered
     * sequence, reads project settings from header qualifiers, adds in-range features and finally
     * fires the full set of property events.
     */
    public static void fromGenbankFile(GenBankFile src, ProjectDocument dest)
    {
        if (src == null)
        {
            return;
        }
        // DNA.filterSequence cleans the raw text first, and the filtered length is the bound used
        // below to accept features.
        String seq = DNA.filterSequence(src.getSequence());
        int seqLen = seq.length();
        if (seqLen == 0)
        {
            return;
        }
        dest.name = src.getName();
        dest.circular = src.isCircular();
        dest.notes = src.header.notes;
        if (src.header.references != null && src.header.references.length > 0)
        {
            for (Reference ref : src.header.references)
            {
                dest.references.add(ref.clone());
            }
        }
        dest.setSequence(seq);
        if (src.header.qualifiers != null && src.header.qualifiers.length > 0)
        {
            for (Qualifier qualifier : src.header.qualifiers)
            {
                // Header keys match ignoring case. codon_table picks the table by name, ENZYME
                // selects a library enzyme, ENZMIX is a '+'-separated list of names, and RE_Filter
                // holds the tab-separated filter values that toGenbankFile writes.
                if (qualifier.key.equalsIgnoreCase("codon_table"))
                {
                    dest.setCodonTable(CodonTable.indexOf(qualifier.value));
                } else if (qualifier.key.equalsIgnoreCase("ENZYME"))
                {
                    dest.addEnzyme(qualifier.value);
                } else if (qualifier.key.equalsIgnoreCase("ENZMIX"))
                {
                    EnzymeMix mix = ProjectDocument.fromEnzymeNames(dest, qualifier.value);
                    if (mix != null)
                    {
                        dest.enzymeMixes.add(mix);
                    }
                } else if (qualifier.key.equalsIgnoreCase("RE_Filter"))
                {
                    EnzymeFilter filter = EnzymeFilter.fromValues(dest, qualifier.value.split("\t"));
                    if (filter != null)
                    {
                        dest.enzymeFilters.add(filter);
                    }
                }

            }
        }
        for (Annotation feature : src.features)
        {
            // A feature is kept only if both its start and stop lie in 1..seqLen; with seqLen 500,
            // a feature at 480..520 is skipped.
            if (feature.getStart() > 0 && feature.getStart() <= seqLen && feature.getStop() > 0 && feature.getStop() <= seqLen)
            {
                ROI roi = ROI.fromAnnotation(feature);
                // A nameless feature takes its GenBank type as its name.
                if (roi.getName().length() == 0)
                {
                    roi.setName(roi.getGBType());
                }
                dest.features.add(Feature.fromAnnotation(roi));
            }
        }
        ProjectDocument.fireAllPropertyChanges(dest);
    }

    /**
     * Returns null for a null document or an empty sequence. Features that are Feature instances
     * go through Feature.toAnnotation and others through ROI.toAnnotation. Project settings are
     * written as header qualifiers in the order mixes, selected enzymes, filters, which
     * fromGenbankFile reads back by key.
     */
    public static GenBankFile toGenbankFile(ProjectDocument src)
    {
        GenBankFile dest = new GenBankFile();
        if (src == null)
        {
            return null;
        }
        int seqLen = src.sequence.size();
        if (seqLen == 0)
        {
            return null;
        }
        dest.header.name = src.getName();
        dest.header.circular = src.isCircular();
        dest.header.notes = src.notes;
        dest.sequence = src.getSequence();
        for (ROI roi : src.features)
        {
            if (roi instanceof Feature)
            {
                dest.features.add(Feature.toAnnotation((Feature) roi));
            } else
            {
                dest.features.add(ROI.toAnnotation(roi));
            }
        }

        ArrayList<Qualifier> quals = new ArrayList<Qualifier>();
        if (!ProjectDocument.isEmpty(src.enzymeMixes))
        {
            for (EnzymeMix e : src.enzymeMixes)
            {
                quals.add(new Qualifier("ENZMIX", e.getName()));
            }
        }
        if (!ProjectDocument.isEmpty(src.selectedEnzymes))
        {
            for (ProjectEnzyme e : src.selectedEnzymes)
            {
                quals.add(new Qualifier("ENZYME", e.enzyme.name));
            }
        }
        if (!ProjectDocument.isEmpty(src.enzymeFilters))
        {
            for (EnzymeFilter e : src.enzymeFilters)
            {
                // Filter values are joined with tabs in the order minCuts, maxCuts, minBp, maxBp,
                // for example "1\t2\t100\t800"; fromGenbankFile splits on tabs before passing them
                // to EnzymeFilter.fromValues.
                quals.add(new Qualifier("RE_Filter", e.minCuts + "\t" + e.maxCuts + "\t" + e.minBp + "\t" + e.maxBp));
            }
        }
        dest.header.qualifiers = quals.toArray(new Qualifier[0]);
        if (!ProjectDocument.isEmpty(src.references))
        {
            // References are cloned into a fresh array; when there are none, header.references is
            // left as GenBankFile set it.
            dest.header.references = new Reference[src.references.size()];
            int index = 0;
            for (Reference ref : src.references)
            {
                dest.header.references[index] = ref.clone();
                index++;
            }
        }

        return dest;
    }

    /**
     * Takes '+'-delimited enzyme names and makes a mix. The mix is not added
     * to doc. Names not found in the doc's default enzymes are skipped.
     *
     * @param doc ProjectDocument
     * @param eNames String of enzymes split by '+'
     * @return returns null if no viable enzymes identified
     */
    static EnzymeMix fromEnzymeNames(ProjectDocument doc, String eNames)
    {
        // split is called on eNames directly, so a null string throws; "A+B" becomes the names A
        // and B.
        return ProjectDocument.fromEnzymeNames(doc,eNames.split("\\+"));
    }
    
    /**
     * Each name is trimmed before the library lookup, so "EcoRI + BamHI" split on '+' still
     * matches both names, and unknown names are dropped. Returns null for a null or empty list, or
     * when no name matched.
     */
    static EnzymeMix fromEnzymeNames(ProjectDocument doc, String... eNames)
    {
        if (eNames==null || eNames.length==0)
        {
            return null;
        }
        EnzymeMix mix = new EnzymeMix();
        for (String name : eNames)
        {
            name = name.trim();
            if (doc.defaultEnzymes.containsKey(name))
            {
                mix.addEnzyme(name);
            }
        }
        return (mix.enzymes != null && mix.enzymes.length > 0) ? mix : null;
    }
    
    /**
     * Accepts only lines that start with MIXHEADER and contain "],["; the text between the header
     * and the first "],[" is the '+'-joined name list. Example: "COMMENT ENZMIX =
     * [EcoRI+BamHI],[...]" gives the names EcoRI and BamHI.
     */
    static EnzymeMix fromString(ProjectDocument doc, String datafileline)
    {
        if (!datafileline.startsWith(MIXHEADER))
        {
            return null;
        }
        int firstComma = datafileline.indexOf("],[");
        if (firstComma == -1)
        {
            return null;
        }
        String mixNames = datafileline.substring(MIXHEADER.length(), firstComma);
        return ProjectDocument.fromEnzymeNames(doc,mixNames);
    }

    /**
     * Announces every header value at once after a load, each event carrying an empty old value
     * and the new one. The topology event passes the opposite boolean as its old value, so it
     * always reads as a change, and a gel redraw closes the batch.
     */
    private static void fireAllPropertyChanges(ProjectDocument doc)
    {
        doc.fireEvents(new ChangeEvent[]
                    {
                        new ChangeEvent(7),
                        new ChangeEvent(0,"",doc.name),
                        new ChangeEvent(3,"",doc.accession),
                        new ChangeEvent(2,"",doc.source),
                        new ChangeEvent(1,"",doc.organism),
                        new ChangeEvent(6, !doc.circular, doc.circular),
                        new ChangeEvent(ProjectDocument.PROPERTY_REDRAW_GEL)
                    });
    }

    /**
     * Looks the name up exactly as given and adds the library's ProjectEnzyme to the selection;
     * unknown names are ignored and no event fires.
     */
    public void addEnzyme(String enzymeName)
    {
        if (this.defaultEnzymes != null && this.defaultEnzymes.containsKey(enzymeName))
        {
            ProjectEnzyme e = this.defaultEnzymes.get(enzymeName);
            this.selectedEnzymes.add(e);
        }
    }

    /**
     * Removes from selectedEnzymes using the library enzyme's own name as the key; unknown names
     * do nothing.
     */
    public void removeEnzyme(String enzymeName)
    {
        if (this.defaultEnzymes != null && this.defaultEnzymes.containsKey(enzymeName))
        {
            ProjectEnzyme e = this.defaultEnzymes.get(enzymeName);
            this.selectedEnzymes.remove(e.enzyme.name);
        }
    }

    /**
     * Builds a mix from '+'-separated names, which are matched without trimming, and adds the mix
     * even when no name matched.
     */
    public void addEnzymeMix(String mixName)
    {
        EnzymeMix mix = new EnzymeMix();
        String[] names = mixName.split("\\+");
        for (String name : names)
        {
            if (this.defaultEnzymes.containsKey(name))
            {
                mix.addEnzyme(name);
            }
        }
        this.enzymeMixes.add(mix);
    }

    private ProjectEnzyme getEnzyme(String enzyme)
    {
        return this.defaultEnzymes.get(enzyme);
    }

    /**
     * Gathers the actual cuts of every enzyme in the mix into one array, enzyme by enzyme and
     * unsorted; generateDigestBands sorts them later. Enzymes with no cuts contribute nothing.
     */
    void genCuts(EnzymeMix mix)
    {
        mix.cuts = null;
        ExtensibleArray<Locus> foundCuts = new ExtensibleArray<Locus>(Locus.class);
        for (int x = 0; x < mix.enzymes.length; x++)
        {
            ProjectEnzyme enzyme = this.getEnzyme(mix.enzymes[x]);
            if (enzyme.getCutCount() > 0)
            {
                foundCuts.add(enzyme.getActualCuts());
            }
        }
        mix.cuts = foundCuts.toArray();
    }

    /**
     * Lays out the circular map around the centre of the given area. Example for 600 by 400:
     * centre (300, 200), centerLinY 266, maxRadius 200, lCircle radius (200 + 4)·0.99 = 201.96,
     * pCircle 150, jCircle halfway at 175.98, and box and point heights of 15. Per-base scales and
     * the path flag are updated only when there is a sequence.
     */
    void setMapSize(int mapWidth, int mapHeight)
    {
        this.mapHt = mapHeight;
        this.mapWd = mapWidth;
        double width = mapWidth;
        double height = mapHeight;
        double centerX = width / 2.0;
        double centerY = height / 2.0;
        this.centerLinY = (int) (height * 2f / 3f);
        double maxRadius = Math.min(width, height) / 2.0;
        double lRadius = (maxRadius + 4) * .99;
        double pRadius = maxRadius * 0.75;
        double jRadius = (lRadius + pRadius) / 2.0;
        this.lCircle = new Circle(centerX, centerY, lRadius);
        this.jCircle = new Circle(centerX, centerY, jRadius);
        this.pCircle = new Circle(centerX, centerY, pRadius);
        this.box_Height = pRadius / 10.0;
        this.pointHeight = pRadius / 10.0;
        if (this.length() > 0)
        {
            this.needPaths = true;
            this.calcRadians();
        }
    }

    /**
     * Turns a relative offset into pixels for the linear map, scaled by ten box heights and zero
     * at offset 1: with box_Height 15, an offset of 1.5 gives 75.
     */
    float offsetToLinearOffset(float offset)
    {
        return (float) box_Height * 10f * (offset - 1f);
    }

    /**
     * Circular counterpart, where the offset is a fraction of the plasmid circle radius: 1.2 with
     * radius 150 gives 180. pCircle has to exist, so setMapSize must have run first.
     */
    float offsetToCircularOffset(float offset)
    {
        return (float) (offset * pCircle.radius);
    }

    /**
     * After a clear, catNoCategory is put back as the first and only category, keyed by its name.
     */
    void clearFoundCategories()
    {
        this.foundCategories.clear();
        this.foundCategories.add(this.catNoCategory, this.catNoCategory.name);
    }

    public SequenceExportFormat getSEF()
    {
        return this.getSEF(false);
    }
    
    /**
     * Exports the whole sequence, all features converted by Feature.toROI and the generated
     * qualifiers; with antisense true, the finished SEF is flipped as a whole by its own antisense
     * method.
     */
    public SequenceExportFormat getSEF(boolean antisense)
    {
        SequenceExportFormat data = new SequenceExportFormat();
        data.name = this.getName();
        data.circular = this.circular;
        data.qualifiers = this.genSEFQualifiers();
        data.sequence = this.getSequence();
        if (!ProjectDocument.isEmpty(this.features))
        {
            ArrayList<ROI> annotations = new ArrayList<ROI>();
            for (ROI f : this.features)
            {
                ROI newAnnotation = Feature.toROI(f);
                annotations.add(newAnnotation);
            }
            if (!ProjectDocument.isEmpty(annotations))
            {
                data.annotations = new ROI[annotations.size()];
                for (int index = 0; index < annotations.size(); index++)
                {
                    data.annotations[index] = annotations.get(index);
                }
            }
        }
        if (antisense)
        {
            data.antisense();
        }
        return data;
    }

    /**
     *
     * @param start starting position on this (no origin rules, begin at fpos 1)
     * @param stop ending position on this (no origin rules, start at 1 goes to
     * length)
     * @return a SequenceExportFormat based on the input range, and the exact
     * sequence
     */
    @Override
    public SequenceExportFormat getSEF(int start, int stop)
    {
        return this.getSEF(start, stop, false);
    }
    
    /**
     * Each feature is cut against the selection by Locus.adjustedFromSelection. One feature can
     * yield several loci, and each becomes its own annotation copy, while features outside the
     * range give none. Null loci and null conversions are skipped.
     */
    public SequenceExportFormat getSEF(int start, int stop, boolean antisense)
    {

        SequenceExportFormat data = new SequenceExportFormat();
        data.name = this.getName();
        data.circular = this.circular;
        data.qualifiers = this.genSEFQualifiers();
        data.sequence = this.getSequence(start, stop);
        if (!ProjectDocument.isEmpty(this.features))
        {
            Locus selection = new Locus(start, stop);
            ArrayList<ROI> annotations = new ArrayList<ROI>();
            for (ROI f : this.features)
            {
                Locus[] adjusted = Locus.adjustedFromSelection(f, selection, this.length());
                if (adjusted != null && adjusted.length > 0)
                {
                    for (Locus l : adjusted)
                    {
                        if (l != null)
                        {
                            ROI newAnnotation = Feature.toROI(f);
                            if (newAnnotation != null)
                            {
                                newAnnotation.set(l);
                                annotations.add(newAnnotation);
                            }
                        }
                    }
                }
            }
            if (!ProjectDocument.isEmpty(annotations))
            {
                data.annotations = new ROI[annotations.size()];
                for (int index = 0; index < annotations.size(); index++)
                {
                    data.annotations[index] = annotations.get(index);
                }
            }
        }
        if (antisense)
        {
            data.antisense();
        }
        return data;
    }

    /**
     * Exports the bases under the feature, flipped when the feature is antisense. The generated
     * qualifiers are replaced with the feature's name, renderer type index and color as an int,
     * plus the project's source, organism and codon table.
     */
    public SequenceExportFormat getSEF(Feature f)
    {
        SequenceExportFormat data = this.getSEF(f.getStart(), f.getStop(), f.isAntisense());
        data.qualifiers = new Qualifier[]
                {
                    new Qualifier("name",f.getName()),
                    new Qualifier("plot_ftype",String.valueOf(f.renderer.getLoadIndex())),
                    new Qualifier("color",String.valueOf(ColorTools.colorToInt(f.getColor()))),
                    new Qualifier("source",this.source),
                    new Qualifier("organism",this.organism),
                    new Qualifier("codon_table", this.codonTable.getOrganismName())
        };
        return data;
    }

    /**
     * Exports the reference primer's own sequence with one primer_bind annotation. Its note
     * gathers name, category, storage location, sequence and tooltip comment, and it uses the
     * shared primer color and the HARROW renderer type.
     */
    SequenceExportFormat getSEF(PrimerFeature f)
    {
        SequenceExportFormat data = new SequenceExportFormat();
        data.name = f.getName();
        data.sequence = f.foundPrimer.refPrimer.sequence;
        data.annotations = new ROI[1];
        String comment = f.getName() + "\nCategory: " + f.foundPrimer.refPrimer.category.name + "\nStorage Location: " + f.foundPrimer.refPrimer.location + "\nSequence: " + f.foundPrimer.refPrimer.sequence + "\nComment: " + (f.toolTipNote == null ? "" : f.toolTipNote);
        ROI roi = new ROI();
        data.annotations[0] = roi;
        roi.setColor(ProjectDocument.primerColor);
        roi.setName(f.getName());
        roi.setGBType("primer_bind");
        roi.qualifiers = new Qualifier[2];
        roi.qualifiers[0] = new Qualifier("note",comment);
        roi.qualifiers[1] = new Qualifier("plot_ftype", String.valueOf(FeatureRenderer.LOADED_TYPE_HARROW));

        data.qualifiers = new Qualifier[]
        {
            new Qualifier("name",f.getName())
        };
        return data;
    }

    /**
     * Shared event batch fired after a recorded action and after each undo or redo: base codes 0,
     * 1, 2, 3, 4, 6 and 10 plus selection change, redraw and gel redraw.
     */
    final static ChangeEvent[] restorePointEvents = new ChangeEvent[]
    {
        new ChangeEvent(0),
        new ChangeEvent(3),
        new ChangeEvent(1),
        new ChangeEvent(2),
        new ChangeEvent(4),
        new ChangeEvent(ProjectDocument.PROPERTY_SELECTION_CHANGE),
        new ChangeEvent(6),
        new ChangeEvent(ProjectDocument.PROPERTY_REDRAW_NEEDED),
        new ChangeEvent(ProjectDocument.PROPERTY_REDRAW_GEL),
        new ChangeEvent(10)
    };

    Undoable runRestorePointUndoable(UndoableAction action)
    {
        return this.runRestorePointUndoable(action,null,null);
    }

    Undoable runRestorePointUndoable(UndoableAction action, String editTitle)
    {
        // editTitle becomes "Undo title" and "Redo title" for the two menu names.
        return this.runRestorePointUndoable(action, "Undo " + editTitle, "Redo " + editTitle);
    }

    /**
     * The snapshot is taken before action runs, so the undo point holds the pre-edit state. If
     * action returns false, nothing is recorded and null is returned. Otherwise the restore-point
     * events fire, a second snapshot is taken for redo, any given titles are applied and the edit
     * joins the undo manager.
     */
    Undoable runRestorePointUndoable(UndoableAction action, String undoTitle, String redoTitle)
    {
        UndoableAction undoAction = this.createRestorePointAction();
        if (!action.run())
        {
            return null;
        }
        this.fireEvents(ProjectDocument.restorePointEvents);
        UndoableAction redoAction = this.createRestorePointAction();
        Undoable edit = this.createRestorePointUndoable(undoAction, redoAction);
        if (undoTitle != null)
        {
            edit.undoName = undoTitle;
        }
        if (redoTitle != null)
        {
            edit.redoName = redoTitle;
        }
        this.undoManager.addEdit(edit);
        return edit;
    }

    /**
     * Undo and redo each replay a snapshot, then force listeners on just long enough to fire the
     * restore-point events, and afterwards write back the listener state that held when this edit
     * was created.
     */
    private Undoable createRestorePointUndoable(final UndoableAction undoAction, final UndoableAction redoAction)
    {
        final boolean isEnabled = this.listenersEnabled;
        Undoable edit = new Undoable()
        {
            @Override
            public boolean undo()
            {
                if (undoAction.run())
                {
                    ProjectDocument.this.setListenersEnabled(true);
                    ProjectDocument.this.fireEvents(ProjectDocument.restorePointEvents);
                    ProjectDocument.this.setListenersEnabled(isEnabled);
                    return true;
                }
                return false;
            }

            @Override
            public boolean redo()
            {
                if (redoAction.run())
                {
                    ProjectDocument.this.setListenersEnabled(true);
                    ProjectDocument.this.fireEvents(ProjectDocument.restorePointEvents);
                    ProjectDocument.this.setListenersEnabled(isEnabled);
                    return true;
                }
                return false;
            }
        };
        return edit;
    }

    /**
     * Captures, at call time, the sequence text, cloned features, cloned found enzymes and
     * primers, the changed flag and the listener state. Running the action later writes all of
     * that back with listeners off, empties the selection list and mouseover, and finally restores
     * the captured listener state.
     */
    UndoableAction createRestorePointAction()
    {
        final String sequence = this.getSequence();
        final ExtensibleArray<ROI> oldFeatures = new ExtensibleArray<ROI>(ROI.class);
        for (ROI f : this.features)
        {
            // Each feature is cloned and cast to Feature, so later edits to the live list leave
            // the snapshot alone.
            oldFeatures.add((Feature) f.clone());
        }
        final ArrayList<EnzymeFeature> oldEList = new ArrayList<EnzymeFeature>();
        final ArrayList<PrimerFeature> oldPList = new ArrayList<PrimerFeature>();
        for (EnzymeFeature fe : foundEnzymes)
        {
            oldEList.add(fe.clone());
        }
        for (PrimerFeature pe : this.foundPrimers)
        {
            oldPList.add(pe.clone());
        }
        final boolean wasChanged = this.isChanged();
        final boolean isEnabled = this.listenersEnabled;
        UndoableAction action = new UndoableAction()
        {
            @Override
            public boolean run()
            {
                ProjectDocument.this.setListenersEnabled(false);
                // This is the base class's String overload, so names, qualifiers and found lists
                // are not touched the way the SEF overload touches them.
                ProjectDocument.this.setSequence(sequence);

                ProjectDocument.this.selectedItems.clear();
                ProjectDocument.this.mouseoverItem = null;
                ProjectDocument.this.features.copyFrom(oldFeatures);
                // Copies again, so later edits leave the snapshot intact for the next undo or redo.
                ProjectDocument.this.features.replaceAll(ROI::clone);

                ProjectDocument.this.foundEnzymes.clear();
                // Fresh clones on every run keep oldEList and oldPList reusable across repeated
                // undo and redo.
                for (EnzymeFeature fe : oldEList)
                {
                    ProjectDocument.this.foundEnzymes.add(fe.clone());
                }
                ProjectDocument.this.foundPrimers.clear();
                for (PrimerFeature pe : oldPList)
                {
                    ProjectDocument.this.foundPrimers.add(pe.clone());
                }
                // The changed flag returns to its captured value, so going back to the snapshot
                // also restores whether the document counted as edited.
                ProjectDocument.this.changed = wasChanged;
                ProjectDocument.this.setListenersEnabled(isEnabled);
                return true;
            }
        };
        return action;
    }

    Base[] getBaseArray()
    {
        return this.getSequenceBaseArray();
    }

    void regenerateAA()
    {
        this.regenAA();
    }

    /**
     * Splits the sequence into fragments at the mix's cuts, sorting mix.cuts in place. No cuts, or
     * a single cut on a circle, yields one band 1..length. Circular example with length 1000 and
     * cuts at 100, 400 and 900: bands 100..399, 400..899 and a wrapping 900..99. Linear example
     * with cuts at 100 and 400: bands 1..100, 101..400 and 401..1000.
     */
    void generateDigestBands(EnzymeMix mix)
    {
        int seqLen = this.sequence.size();
        if (mix.cuts == null || mix.cuts.length == 0 || (mix.cuts.length < 2 && this.circular))
        {
            mix.bands = ProjectDocument.genArray(1);
            mix.bands[0].setStart(1);
            mix.bands[0].setStop(seqLen);
        } else
        {
            ProjectDocument.sort(mix.cuts, Locus.firstToLast);
            // A circle with n cuts gives n fragments; a line gives n + 1.
            int bandCount = this.circular ? mix.cuts.length : mix.cuts.length + 1;
            mix.bands = ProjectDocument.genArray(bandCount);
            if (this.circular)
            {
                for (int x = 0; x < bandCount - 1; x++)
                {
                    mix.bands[x].setStart(mix.cuts[x].getStart());
                    mix.bands[x].setStop(mix.cuts[x + 1].getStart() - 1);
                }
                // The last circular band wraps past the end of the sequence, so its stop is
                // smaller than its start.
                mix.bands[bandCount - 1].setStart(mix.cuts[bandCount - 1].getStart());
                mix.bands[bandCount - 1].setStop(mix.cuts[0].getStart() - 1);
            } else
            {
                mix.bands[0].setStart(1);
                mix.bands[0].setStop(mix.cuts[0].getStart());
                for (int x = 1; x < bandCount - 1; x++)
                {
                    mix.bands[x].setStart(mix.cuts[x - 1].getStart() + 1);
                    mix.bands[x].setStop(mix.cuts[x].getStart());
                }
                // The last linear band starts right after the previous band's stop. This also
                // covers one cut, where the middle loop never runs: a cut at 100 gives 1..100 and
                // 101..length.
                mix.bands[bandCount - 1].setStart(mix.bands[bandCount - 2].getStop() + 1);
                mix.bands[bandCount - 1].setStop(seqLen);
            }
        }
    }

    /**
     * Same band rules as the mix version, applied to the enzyme's actual cuts and stored in
     * e.bands.
     */
    void generateDigestBands(ProjectEnzyme e)
    {
        int seqLen = this.sequence.size();
        Locus[] cuts = e.getActualCuts();
        if (cuts == null || cuts.length == 0 || (cuts.length < 2 && this.circular))
        {
            e.bands = ProjectDocument.genArray(1);
            e.bands[0].setStart(1);
            e.bands[0].setStop(seqLen);
        } else
        {
            ProjectDocument.sort(cuts, Locus.firstToLast);
            int bandCount = this.circular ? cuts.length : cuts.length + 1;
            e.bands = ProjectDocument.genArray(bandCount);
            if (this.circular)
            {
                for (int x = 0; x < bandCount - 1; x++)
                {
                    e.bands[x].setStart(cuts[x].getStart());
                    e.bands[x].setStop(cuts[x + 1].getStart() - 1);
                }
                e.bands[bandCount - 1].setStart(cuts[bandCount - 1].getStart());
                e.bands[bandCount - 1].setStop(cuts[0].getStart() - 1);
            } else
            {
                e.bands[0].setStart(1);
                e.bands[0].setStop(cuts[0].getStart());
                for (int x = 1; x < bandCount - 1; x++)
                {
                    e.bands[x].setStart(cuts[x - 1].getStart() + 1);
                    e.bands[x].setStop(cuts[x].getStart());
                }
                e.bands[bandCount - 1].setStart(e.bands[bandCount - 2].getStop() + 1);
                e.bands[bandCount - 1].setStop(seqLen);
            }
        }
    }

    /**
     * Fills every slot with a new Locus, so callers can set start and stop without null checks.
     */
    private static Locus[] genArray(int count)
    {
        Locus[] outArray = new Locus[count];
        for (int x = 0; x < count; x++)
        {
            outArray[x] = new Locus();
        }
        return outArray;
    }

    /**
     * Selection sort: each pass swaps into position x the element the comparator ranks lowest
     * among the rest, giving ascending order. Arrays of length 0 or 1 are left alone, and equal
     * elements may change relative order.
     */
    private static void sort(Locus[] sites, Comparator c)
    {
        if (sites.length > 1)
        {
            for (int x = 0; x < sites.length - 1; x++)
            {
                int highIndex = x;
                for (int y = x + 1; y < sites.length; y++)
                {
                    if (c.compare(sites[highIndex], sites[y]) > 0)
                    {
                        highIndex = y;
                    }
                }
                if (highIndex != x)
                {
                    Locus f1 = sites[x];
                    sites[x] = sites[highIndex];
                    sites[highIndex] = f1;
                }
            }
        }
    }

    /**
     * Rebuilds the found enzyme features from the selected enzymes and from
     * the default enzymes that pass every enzyme filter.
     */
    void updateREs()
    {
        // Both found lists are cleared first, so no feature from an earlier run survives. Selected
        // enzymes are always added. Default enzymes are scanned only when at least one filter
        // exists, skipping names already selected so that no enzyme is added twice.
        this.foundEnzymes.clear();
        this.linkedEnzymes.clear();
        if (!ProjectDocument.isEmpty(this.selectedEnzymes))
        {
            for (ProjectEnzyme e : this.selectedEnzymes)
            {
                this.addFoundEnzyme(e);
            }
        }
        if (!ProjectDocument.isEmpty(this.enzymeFilters))
        {
            for (ProjectEnzyme e : this.defaultEnzymes)
            {
                if (this.selectedEnzymes.containsKey(e.enzyme.name))
                {
                    continue;
                }
                else
                {
                    // add stays true only if every filter accepts the enzyme; the first rejecting
                    // filter ends the check.
                    boolean add = true;
                    for (EnzymeFilter ef : this.enzymeFilters)
                    {
                        if (!this.filterEnzyme(ef, e))
                        {
                            add = false;
                            break;
                        }
                    }
                    if (add)
                    {
                        this.addFoundEnzyme(e);
                    }
                }
            }
        }
    }

    /**
     * Counts cuts whose start lies in minBp..maxBp inclusive, and passes when that count lies in
     * minCuts..maxCuts inclusive. Example: cuts at 50, 300 and 700 against minBp 100, maxBp 800,
     * minCuts 1 and maxCuts 2 count 2 and pass. An enzyme with no cuts always fails, even with
     * minCuts 0.
     */
    boolean filterEnzyme(EnzymeFilter ef, ProjectEnzyme e)
    {
        if (e.getCutCount() == 0)
        {
            return false;
        }
        else
        {
            int sCounts = 0;
            Locus[] cuts = e.getActualCuts();
            for (Locus cut : cuts)
            {
                if (cut.getStart() >= ef.minBp && cut.getStart() <= ef.maxBp)
                {
                    ++sCounts;
                }
            }
            return (sCounts >= ef.minCuts && sCounts <= ef.maxCuts);
        }
    }

    public boolean contains(ROI roi)
    {
        return this.features.contains(roi);
    }

    public boolean isSelected(ROI roi)
    {
        return this.selectedItems.contains(roi);
    }

    public ROI[] getROIs()
    {
        return this.features.toArray();
    }

    /**
     * Returns clones in a new list, so callers can change them without touching the document; the
     * filter getter below works the same way.
     */
    public final ArrayList<EnzymeMix> getEnzymeMixes()
    {
        ArrayList<EnzymeMix> list = new ArrayList<EnzymeMix>();
        if (!ProjectDocument.isEmpty(this.enzymeMixes))
        {
            for (EnzymeMix mix : this.enzymeMixes)
            {
                list.add(mix.clone());
            }
        }
        return list;
    }

    public final ArrayList<EnzymeFilter> getEnzymeFilters()
    {
        ArrayList<EnzymeFilter> list = new ArrayList<EnzymeFilter>();
        if (!ProjectDocument.isEmpty(this.enzymeFilters))
        {
            for (EnzymeFilter filter : this.enzymeFilters)
            {
                list.add(filter.clone());
            }
        }
        return list;
    }

    /**
     * Clones the Enzyme held by each selected entry, not the ProjectEnzyme itself.
     */
    public final ArrayList<Enzyme> getSelectedEnzymes()
    {
        ArrayList<Enzyme> list = new ArrayList<Enzyme>();
        if (!ProjectDocument.isEmpty(this.selectedEnzymes))
        {
            for (ProjectEnzyme e : this.selectedEnzymes)
            {
                list.add(e.enzyme.clone());
            }
        }
        return list;
    }

    /**
     * Creates the chain if it is null, adds e, and fires gel-redraw and selection-change events.
     */
    public final void addEnzymeMix(EnzymeMix e)
    {
        if (this.enzymeMixes == null)
        {
            this.enzymeMixes = new BinaryChain<EnzymeMix>();
        }
        this.enzymeMixes.add(e);
        ChangeEvent[] events =
        {
            new ChangeEvent(ProjectDocument.PROPERTY_REDRAW_GEL), new ChangeEvent(ProjectDocument.PROPERTY_SELECTION_CHANGE)
        };
        this.fireEvents(events);
    }

    /**
     * Fires redraw and selection-change events; updateREs is not called here, so found enzymes
     * stay as they were until it runs.
     */
    public final void addEnzymeFilter(EnzymeFilter e)
    {
        if (this.enzymeFilters == null)
        {
            this.enzymeFilters = new ExtensibleArray<EnzymeFilter>(EnzymeFilter.class);
        }
        this.enzymeFilters.add(e);
        ChangeEvent[] events =
        {
            new ChangeEvent(ProjectDocument.PROPERTY_REDRAW_NEEDED), new ChangeEvent(ProjectDocument.PROPERTY_SELECTION_CHANGE)
        };
        this.fireEvents(events);
    }

    /**
     * Lower-cases the name before both lookups. A name that is already selected, or not in the
     * library, returns without firing anything.
     */
    public final void addSelectedEnzyme(String enzymeName)
    {
        if (this.selectedEnzymes == null)
        {
            this.selectedEnzymes = new BinaryChain<ProjectEnzyme>();
        }
        enzymeName = enzymeName.toLowerCase();
        if (this.selectedEnzymes.containsKey(enzymeName))
        {
            return;
        }
        ProjectEnzyme e = this.defaultEnzymes.get(enzymeName);
        if (e != null)
        {
            this.selectedEnzymes.add(e);
            ChangeEvent[] events =
            {
                new ChangeEvent(ProjectDocument.PROPERTY_REDRAW_NEEDED), new ChangeEvent(ProjectDocument.PROPERTY_SELECTION_CHANGE)
            };
            this.fireEvents(events);
        }
    }

    /**
     * Each clear method fires its events only when there was something to remove.
     */
    public final void clearEnzymeMixes()
    {
        if (!ProjectDocument.isEmpty(this.enzymeMixes))
        {
            this.enzymeMixes.clear();
            ChangeEvent[] events =
            {
                new ChangeEvent(ProjectDocument.PROPERTY_REDRAW_GEL), new ChangeEvent(ProjectDocument.PROPERTY_SELECTION_CHANGE)
            };
            this.fireEvents(events);
        }
    }

    public final void clearEnzymeFilters()
    {
        if (!ProjectDocument.isEmpty(this.enzymeFilters))
        {
            this.enzymeFilters.clear();
            ChangeEvent[] events =
            {
                new ChangeEvent(ProjectDocument.PROPERTY_REDRAW_NEEDED), new ChangeEvent(ProjectDocument.PROPERTY_SELECTION_CHANGE)
            };
            this.fireEvents(events);
        }
    }

    public final void clearSelectedEnzymes()
    {
        if (!ProjectDocument.isEmpty(this.selectedEnzymes))
        {
            this.selectedEnzymes.clear();
            ChangeEvent[] events =
            {
                new ChangeEvent(ProjectDocument.PROPERTY_REDRAW_NEEDED), new ChangeEvent(ProjectDocument.PROPERTY_SELECTION_CHANGE)
            };
            this.fireEvents(events);
        }
    }

    /**
     * Null-safe emptiness checks for the three collection types used in this class.
     */
    private static boolean isEmpty(ArrayList list)
    {
        return list == null || list.isEmpty();
    }

    private static boolean isEmpty(BinaryChain list)
    {
        return list == null || list.isEmpty();
    }

    private static boolean isEmpty(ExtensibleArray list)
    {
        return list == null || list.isEmpty();
    }

}
