package SequenceEditorPanels;

import GenbankFileReader.Locus;
import GenbankFileReader.Qualifier;
import GenbankFileReader.Reference;

import Sequences.CodonTable;
import Sequences.DNA;
import Sequences.SequenceExportFormat;

import UndoRedo.ChangeEvent;
import UndoRedo.UndoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A DNA sequence with its features, header data, listeners and undo history. Positions are
 * 1-based; a feature whose stop lies below its start crosses the origin. Features move with their
 * bases when the sequence is edited.
 *
 * Change-event types fired here: 0 name, 1 organism, 2 source, 3 accession, 5 notes, 8 changed
 * flag, 9 codon table, 10 sequence. Subclasses use 4 features, 6 circular and 7 whole document.
 */
public class DNASequenceDocument
{
    protected final ExtensibleArray<Base> sequence = new ExtensibleArray<Base>(Base.class);
    protected final ExtensibleArray<ROI> features = new ExtensibleArray<ROI>(ROI.class);
    protected final ExtensibleArray<Qualifier> qualifiers = new ExtensibleArray<Qualifier>(Qualifier.class);
    protected final ExtensibleArray<Reference> references = new ExtensibleArray<Reference>(Reference.class);
    protected final CodonTable codonTable = new CodonTable();
    protected String name = "";
    protected String notes = "";
    protected String organism = "";
    protected String source = "";
    protected String accession = "";
    protected boolean circular = false;
    protected int baseOffset = 0;
    protected boolean changed = false;
    protected boolean listenersEnabled = true;
    /** The document's undo and redo history. */
    public final UndoManager undoManager = new UndoManager();
    final ArrayList<SequenceDocumentChangeListener> listeners = new ArrayList<SequenceDocumentChangeListener>();

//<editor-fold defaultstate="collapsed" desc="=listeners">
    public void addListener(SequenceDocumentChangeListener l)
    {
        if (l != null)
        {
            this.listeners.add(l);
        }
    }

    public void fireEvents(int[] types)
    {
        ChangeEvent[] events = new ChangeEvent[types.length];
        for (int x = 0; x < types.length; x++)
        {
            events[x] = new ChangeEvent(types[x]);
        }
        this.fireEvents(events);
    }

    /**
     * Each listener, in the order added, is told of all the events before the next one is.
     * Nothing is told while listeners are disabled.
     */
    public void fireEvents(ChangeEvent[] events)
    {
        if (!this.isListenerActive())
        {
            return;
        }
        for (SequenceDocumentChangeListener l : new ArrayList<SequenceDocumentChangeListener>(this.listeners))
        {
            for (ChangeEvent e : events)
            {
                l.documentChanged(e);
            }
        }
    }

    private void fireEvent(int type, Object oldValue, Object newValue)
    {
        this.fireEvents(new ChangeEvent[] { new ChangeEvent(type, oldValue, newValue) });
    }

    public boolean isListenerActive()
    {
        return this.listenersEnabled && !this.listeners.isEmpty();
    }

    /**
     * @return whether listeners were enabled before
     */
    public boolean disableListeners()
    {
        boolean wasEnabled = this.listenersEnabled;
        this.listenersEnabled = false;
        return wasEnabled;
    }

    public void setListenersEnabled(boolean enabled)
    {
        this.listenersEnabled = enabled;
    }
//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="=header data">
    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        String old = this.name;
        this.name = name != null ? name : "";
        this.fireEvent(0, old, this.name);
    }

    public void setAccession(String accession)
    {
        String old = this.accession;
        this.accession = accession != null ? accession : "";
        this.fireEvent(3, old, this.accession);
    }

    public void setNotes(String notes)
    {
        String old = this.notes;
        this.notes = notes != null ? notes : "";
        this.fireEvent(5, old, this.notes);
    }

    public String getSource()
    {
        return this.source;
    }

    public void setSource(String source)
    {
        String old = this.source;
        this.main_setSrc(source);
        this.fireEvent(2, old, this.source);
    }

    /**
     * Sets the source without firing an event.
     */
    protected void main_setSrc(String source)
    {
        this.source = source != null ? source : "";
    }

    /**
     * An organism that names a codon table (CodonTable) also selects that table.
     */
    public void setOrganism(String organism)
    {
        String old = this.organism;
        this.organism = organism != null ? organism : "";
        int table = CodonTable.indexOf(this.organism);
        if (table >= 0)
        {
            this.codonTable.setOrganism(table);
        }
        this.fireEvent(1, old, this.organism);
    }

    public int getCodonTableIndex()
    {
        return this.codonTable.getOrganism();
    }

    public void setCodonTable(int index)
    {
        int old = this.getCodonTableIndex();
        this.codonTable.setOrganism(index);
        this.fireEvent(9, old, this.getCodonTableIndex());
    }

    public boolean isChanged()
    {
        return this.changed;
    }

    public void setChanged(boolean changed)
    {
        if (this.changed != changed)
        {
            this.changed = changed;
            this.fireEvent(8, !changed, changed);
        }
    }

    public boolean isCircular()
    {
        return this.circular;
    }

    public int getFeatureCount()
    {
        return this.features.size();
    }

    public ROI getROI(int index)
    {
        return this.features.get(index);
    }

    public ExtensibleArray<ROI> getFeaturesArray()
    {
        return this.features;
    }

    public int getReferenceCount()
    {
        return this.references.size();
    }

    public Reference getReference(int index)
    {
        return this.references.get(index);
    }

    public int getQualifiersCount()
    {
        return this.qualifiers.size();
    }

    public Qualifier getQualifier(int index)
    {
        return this.qualifiers.get(index);
    }

    /**
     * The document's "source" and "organism", as a SequenceExportFormat carries them.
     */
    public Qualifier[] genSEFQualifiers()
    {
        return new Qualifier[] { new Qualifier("source", this.source), new Qualifier("organism", this.organism) };
    }
//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="=sequence">
    public int length()
    {
        return this.sequence.size();
    }

    public Base[] getSequenceBaseArray()
    {
        return this.sequence.toArray();
    }

    public String getSequence()
    {
        StringBuilder sb = new StringBuilder(this.sequence.size());
        for (Base b : this.sequence)
        {
            sb.append(b.base);
        }
        return sb.toString();
    }

    /**
     * Bases start..stop, 1-based and inclusive; a stop below the start runs across the origin.
     */
    public String getSequence(int start, int stop)
    {
        String seq = this.getSequence();
        return stop < start ? seq.substring(start - 1) + seq.substring(0, stop) : seq.substring(start - 1, stop);
    }

    /**
     * Replaces the sequence with the base letters of seq. Features are kept as they are.
     *
     * @return false for a null sequence
     */
    public boolean setSequence(String seq)
    {
        if (seq == null)
        {
            return false;
        }
        this.sequence.clear();
        for (char c : DNA.filterSequence(seq).toCharArray())
        {
            this.sequence.add(new Base(c));
        }
        this.fireEvents(new int[] { 10 });
        return true;
    }

    /**
     * Takes the export's sequence, name, topology and annotations.
     */
    public void setSequence(SequenceExportFormat data)
    {
        if (this.setSequence(data.sequence))
        {
            this.name = data.name;
            this.circular = data.circular;
            if (data.annotations != null)
            {
                for (ROI roi : data.annotations)
                {
                    this.features.add(new ROI(roi));
                }
            }
        }
    }

    public boolean insert(int bpPosition, String seq)
    {
        return this.insertFiltered(bpPosition, DNA.filterSequence(seq).toCharArray());
    }

    /**
     * Inserts the export's sequence before bpPosition, with its annotations moved there.
     */
    public boolean insert(int bpPosition, SequenceExportFormat sef)
    {
        if (sef == null || !this.insert(bpPosition, sef.sequence))
        {
            return false;
        }
        if (sef.annotations != null)
        {
            for (ROI roi : sef.annotations)
            {
                ROI copy = new ROI(roi);
                copy.setStart(roi.getStart() + bpPosition - 1);
                copy.setStop(roi.getStop() + bpPosition - 1);
                this.features.add(copy);
            }
        }
        return true;
    }

    /**
     * Inserts bases before bpPosition (length + 1 appends). Feature ends at or after that
     * position move with their bases, so a feature spanning it grows.
     *
     * @return false for no bases or a position outside 1..length + 1
     */
    public boolean insertFiltered(int bpPosition, char[] bases)
    {
        if (bases.length == 0 || bpPosition < 1 || bpPosition > this.length() + 1)
        {
            return false;
        }
        ArrayList<Base> added = new ArrayList<Base>(bases.length);
        for (char c : bases)
        {
            added.add(new Base(c));
        }
        this.sequence.addAll(bpPosition - 1, added);
        for (ROI roi : this.features)
        {
            if (roi.getStart() >= bpPosition)
            {
                roi.setStart(roi.getStart() + bases.length);
            }
            if (roi.getStop() >= bpPosition)
            {
                roi.setStop(roi.getStop() + bases.length);
            }
        }
        this.setChanged(true);
        this.fireEvents(new int[] { 10 });
        return true;
    }

    /**
     * Deletes bases bpStart..bpStop. Features inside the range go; features overlapping it are
     * cut back to the bases that remain.
     */
    public boolean delete(int bpStart, int bpStop)
    {
        if (bpStart < 1 || bpStop < bpStart || bpStop > this.length())
        {
            return false;
        }
        int count = bpStop - bpStart + 1;
        this.sequence.subList(bpStart - 1, bpStop).clear();
        int len = this.length();
        for (Iterator<ROI> it = this.features.iterator(); it.hasNext();)
        {
            ROI roi = it.next();
            if (roi.getStart() <= roi.getStop() && roi.getStart() >= bpStart && roi.getStop() <= bpStop)
            {
                it.remove();
                continue;
            }
            int start = roi.getStart() > bpStop ? roi.getStart() - count : Math.min(roi.getStart(), bpStart);
            int stop = roi.getStop() > bpStop ? roi.getStop() - count : Math.min(roi.getStop(), bpStart - 1);
            // An end cut back past either end of the sequence wraps across the origin.
            roi.setStart(start > len ? 1 : start);
            roi.setStop(stop < 1 ? len : stop);
        }
        this.setChanged(true);
        this.fireEvents(new int[] { 10 });
        return true;
    }

    /**
     * Reverse-complements the whole document, features included.
     */
    public boolean antisense()
    {
        if (this.main_AntisenseSeq(this.sequence))
        {
            this.main_AntisenseFeatures(this.features, this.sequence.size());
            this.fireEvents(new int[] { 10 });
            return true;
        }
        return false;
    }

    /**
     * Reverse-complements bases start..stop; the features lying wholly inside turn with them.
     */
    public boolean antisense(int start, int stop)
    {
        if (start < 1 || stop < start || stop > this.length())
        {
            return false;
        }
        reverseComplement(this.sequence.subList(start - 1, stop));
        for (ROI roi : this.features)
        {
            if (roi.getStart() <= roi.getStop() && roi.getStart() >= start && roi.getStop() <= stop)
            {
                roi.antisense(start + stop - 1);
            }
        }
        this.setChanged(true);
        this.fireEvents(new int[] { 10 });
        return true;
    }

    /**
     * Reverse-complements the given bases without firing events.
     *
     * @return false when there are none
     */
    protected boolean main_AntisenseSeq(ExtensibleArray<Base> bases)
    {
        if (bases.isEmpty())
        {
            return false;
        }
        reverseComplement(bases);
        this.setChanged(true);
        return true;
    }

    protected void main_AntisenseFeatures(ExtensibleArray<ROI> rois, int seqLen)
    {
        for (ROI roi : rois)
        {
            roi.antisense(seqLen);
        }
    }

    private static void reverseComplement(List<Base> bases)
    {
        Collections.reverse(bases);
        for (Base b : bases)
        {
            b.base = DNA.getAntisense(String.valueOf(b.base)).charAt(0);
        }
    }

    /**
     * Makes base newOrigin base 1, moving the features with their bases.
     */
    public boolean setOrigin(int newOrigin)
    {
        int len = this.length();
        if (newOrigin < 1 || newOrigin > len)
        {
            return false;
        }
        Collections.rotate(this.sequence, 1 - newOrigin);
        for (ROI roi : this.features)
        {
            roi.rotateOrigin(newOrigin, len);
        }
        this.setChanged(true);
        this.fireEvents(new int[] { 10 });
        return true;
    }

    /**
     * Translates the sequence in frame 1 with the document's codon table: the first base of each
     * whole codon gets its amino acid, every other base a space.
     */
    public void regenAA()
    {
        String seq = this.getSequence();
        for (int x = 0; x < seq.length(); x++)
        {
            this.sequence.get(x).aa = (x % 3 == 0 && x + 3 <= seq.length()) ? this.codonTable.translate(seq.substring(x, x + 3)) : ' ';
        }
    }
//</editor-fold>

    /**
     * The bases start..stop with the parts of the features inside them, renumbered from 1.
     */
    public SequenceExportFormat getSEF(int start, int stop)
    {
        SequenceExportFormat data = new SequenceExportFormat();
        data.name = this.name;
        data.circular = this.circular;
        data.qualifiers = this.genSEFQualifiers();
        data.sequence = this.getSequence(start, stop);
        ArrayList<ROI> annotations = new ArrayList<ROI>();
        for (ROI roi : this.features)
        {
            for (Locus l : Locus.adjustedFromSelection(roi, new Locus(start, stop), this.length()))
            {
                ROI copy = new ROI(roi);
                copy.set(l);
                annotations.add(copy);
            }
        }
        data.annotations = annotations.toArray(new ROI[0]);
        return data;
    }

    @Override
    public DNASequenceDocument clone()
    {
        DNASequenceDocument doc = new DNASequenceDocument();
        doc.name = this.name;
        doc.notes = this.notes;
        doc.organism = this.organism;
        doc.source = this.source;
        doc.accession = this.accession;
        doc.circular = this.circular;
        doc.baseOffset = this.baseOffset;
        doc.codonTable.setOrganism(this.getCodonTableIndex());
        doc.setSequence(this.getSequence());
        for (ROI roi : this.features)
        {
            doc.features.add(roi.clone());
        }
        for (Qualifier q : this.qualifiers)
        {
            doc.qualifiers.add(q.clone());
        }
        for (Reference r : this.references)
        {
            doc.references.add(r.clone());
        }
        return doc;
    }
}
